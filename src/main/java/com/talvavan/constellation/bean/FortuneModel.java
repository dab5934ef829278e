/*
 * Holds one fortune response as a tree of mutable Serializable beans: a top-level status block of
 * ret, msg, subCode, subMsg and reqConsIndex wraps a DataBean with five slots for today, tomorrow,
 * weekly, monthly and yearly. No type here does any work beyond field access and building strings,
 * so values enter only through setters, reflective field writes or deserialization, and leave
 * through getters. Every object, string and list field starts null and every int starts 0 until
 * set, so a reader must check each level before descending. Today and tomorrow share one field
 * layout but use separate nested types, so one cannot be assigned where the other is expected.
 */
package com.talvavan.constellation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level response bean; the default constructor plus one getter and setter per field lets a
 * binder fill it by property name, with each property named after its field (getReqConsIndex maps
 * to reqConsIndex). No serialVersionUID is declared, so the JVM derives one from the class shape,
 * and adding, removing or retyping any field here or in a nested class changes it and makes
 * earlier serialized forms unreadable.
 */
public class FortuneModel implements Serializable {

    /**
     * Status number of the response; as a primitive it reads 0 both when set to 0 and when never
     * set, so 0 alone cannot tell the two apart.
     */
    private int ret;
    /**
     * Message text that goes with ret; null until set.
     */
    private String msg;
    /**
     * Declared as Object, so any runtime type can be stored; serializing the model succeeds only
     * if the stored value is itself Serializable, otherwise writing the object throws
     * NotSerializableException. Callers must cast or inspect the type before use.
     */
    private Object subCode;
    /**
     * Same Object typing and serialization rule as subCode: the value must be null or Serializable
     * for the model to be written out.
     */
    private Object subMsg;
    /**
     * Plain int with no range check in the setter, so negative or out-of-range values are stored
     * as given; it reads 0 when never set.
     */
    private int reqConsIndex;
    /**
     * Root of all period data; null until setData is called, and every nested getter call must
     * guard against that first.
     */
    private DataBean data;

    public int getRet() {
        return ret;
    }

    /**
     * Stores the value with no validation; any int, including negatives, is accepted.
     */
    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getSubCode() {
        return subCode;
    }

    public void setSubCode(Object subCode) {
        this.subCode = subCode;
    }

    public Object getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(Object subMsg) {
        this.subMsg = subMsg;
    }

    public int getReqConsIndex() {
        return reqConsIndex;
    }

    public void setReqConsIndex(int reqConsIndex) {
        this.reqConsIndex = reqConsIndex;
    }

    /**
     * Returns the same DataBean instance that was stored, not a copy, so changes made through the
     * returned object show up in this model.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Keeps the passed reference as is; passing null clears all period data at once.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Prints ret, msg, subCode, subMsg and data, but not reqConsIndex, so two models that differ
     * only in reqConsIndex print identically.
     */
    @Override
    public String toString() {
        // String concatenation turns a null msg into the text null inside the quotes, and a null
        // data into plain null; data prints through DataBean.toString below.
        return "FortuneModel{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", subCode=" + subCode +
                ", subMsg=" + subMsg +
                ", data=" + data +
                '}';
    }

    /**
     * Groups the five period beans; each slot is independent, so any subset may be set and the
     * rest stay null.
     */
    public static class DataBean implements Serializable {

        /**
         * Each of these five slots has its own nested type, so a today bean cannot be placed in
         * the tomorrow slot even though both have the same fields.
         */
        private TodayYunShiBean todayYunShi;
        private TomorrowYunShiBean tomorrowYunShi;
        private WeeklyYunShiBean weeklyYunShi;
        private MonthlyYunShiBean monthlyYunShi;
        private YearlyYunShiBean yearlyYunShi;

        /**
         * Like every getter in this tree, returns the stored reference directly; a caller holding
         * it can change fields that this DataBean then sees.
         */
        public YearlyYunShiBean getYearlyYunShi() {
            return yearlyYunShi;
        }

        public void setYearlyYunShi(YearlyYunShiBean yearlyYunShi) {
            this.yearlyYunShi = yearlyYunShi;
        }

        public MonthlyYunShiBean getMonthlyYunShi() {
            return monthlyYunShi;
        }

        public void setMonthlyYunShi(MonthlyYunShiBean monthlyYunShi) {
            this.monthlyYunShi = monthlyYunShi;
        }

        public WeeklyYunShiBean getWeeklyYunShi() {
            return weeklyYunShi;
        }

        public void setWeeklyYunShi(WeeklyYunShiBean weeklyYunShi) {
            this.weeklyYunShi = weeklyYunShi;
        }

        public TomorrowYunShiBean getTomorrowYunShi() {
            return tomorrowYunShi;
        }

        public void setTomorrowYunShi(TomorrowYunShiBean tomorrowYunShi) {
            this.tomorrowYunShi = tomorrowYunShi;
        }

        public TodayYunShiBean getTodayYunShi() {
            return todayYunShi;
        }

        /**
         * Setting a slot replaces the whole bean reference; no field is merged from the previous
         * value.
         */
        public void setTodayYunShi(TodayYunShiBean todayYunShi) {
            this.todayYunShi = todayYunShi;
        }

        /**
         * None of the nested beans override toString, so each non-null slot prints through
         * Object.toString. That gives the full class name, such as
         * com.talvavan.constellation.bean.FortuneModel$DataBean$TodayYunShiBean, then an at sign
         * and a hex hash code, and no member values. A null slot prints as null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "todayYunShi=" + todayYunShi +
                    ", tomorrowYunShi=" + tomorrowYunShi +
                    ", weeklyYunShi=" + weeklyYunShi +
                    ", monthlyYunShi=" + monthlyYunShi +
                    ", yearlyYunShi=" + yearlyYunShi +
                    '}';
        }

        /**
         * Yearly data as eight strings in four pairs: each topic (career, emotion, health, wealth)
         * has a base text and a matching Month text, and the pairs are set independently, so one
         * half may be null while the other is set.
         */
        public static class YearlyYunShiBean implements Serializable {
            /**
             * Base text of the career pair; null until set.
             */
            private String career;
            /**
             * Held as text, not a number; any arithmetic on it needs parsing first, and a
             * non-numeric value makes Integer.parseInt throw NumberFormatException.
             */
            private String careerMonth;
            private String emotion;
            private String emotionMonth;
            private String health;
            /**
             * Same text typing as careerMonth; paired with health only by name, nothing ties the
             * two values together.
             */
            private String healthMonth;
            private String wealth;
            private String wealthMonth;

            public String getCareer() {
                return career;
            }

            public void setCareer(String career) {
                this.career = career;
            }

            public String getCareerMonth() {
                return careerMonth;
            }

            public void setCareerMonth(String careerMonth) {
                this.careerMonth = careerMonth;
            }

            public String getEmotion() {
                return emotion;
            }

            public void setEmotion(String emotion) {
                this.emotion = emotion;
            }

            public String getEmotionMonth() {
                return emotionMonth;
            }

            public void setEmotionMonth(String emotionMonth) {
                this.emotionMonth = emotionMonth;
            }

            public String getHealth() {
                return health;
            }

            public void setHealth(String health) {
                this.health = health;
            }

            public String getHealthMonth() {
                return healthMonth;
            }

            public void setHealthMonth(String healthMonth) {
                this.healthMonth = healthMonth;
            }

            public String getWealth() {
                return wealth;
            }

            public void setWealth(String wealth) {
                this.wealth = wealth;
            }

            public String getWealthMonth() {
                return wealthMonth;
            }

            public void setWealthMonth(String wealthMonth) {
                this.wealthMonth = wealthMonth;
            }
        }

        /**
         * Monthly data: four topics (career, emotion, general, health, wealth) each carry a text
         * and an int Star field, while decompression and mascots are text only and have no
         * matching number.
         */
        public static class MonthlyYunShiBean implements Serializable {
            private String career;
            /**
             * Star values are plain ints with no bounds checked by the setter, and they read 0
             * when absent, so a 0 star may mean unset rather than a real rating.
             */
            private int careerStar;
            /**
             * Text only; unlike the topic fields it has no Star partner.
             */
            private String decompression;
            private String emotion;
            private int emotionStar;
            private String general;
            private int generalStar;
            private String health;
            private int healthStar;
            /**
             * Text only, stored as one string; any splitting into parts is left to the reader of
             * the value.
             */
            private String mascots;
            private String wealth;
            private int wealthStar;

            public String getCareer() {
                return career;
            }

            public void setCareer(String career) {
                this.career = career;
            }

            public int getCareerStar() {
                return careerStar;
            }

            /**
             * Stores the int as given; no clamping, so out-of-range ratings pass straight through.
             */
            public void setCareerStar(int careerStar) {
                this.careerStar = careerStar;
            }

            public String getDecompression() {
                return decompression;
            }

            public void setDecompression(String decompression) {
                this.decompression = decompression;
            }

            public String getEmotion() {
                return emotion;
            }

            public void setEmotion(String emotion) {
                this.emotion = emotion;
            }

            public int getEmotionStar() {
                return emotionStar;
            }

            public void setEmotionStar(int emotionStar) {
                this.emotionStar = emotionStar;
            }

            public String getGeneral() {
                return general;
            }

            public void setGeneral(String general) {
                this.general = general;
            }

            public int getGeneralStar() {
                return generalStar;
            }

            public void setGeneralStar(int generalStar) {
                this.generalStar = generalStar;
            }

            public String getHealth() {
                return health;
            }

            public void setHealth(String health) {
                this.health = health;
            }

            public int getHealthStar() {
                return healthStar;
            }

            public void setHealthStar(int healthStar) {
                this.healthStar = healthStar;
            }

            public String getMascots() {
                return mascots;
            }

            public void setMascots(String mascots) {
                this.mascots = mascots;
            }

            public String getWealth() {
                return wealth;
            }

            public void setWealth(String wealth) {
                this.wealth = wealth;
            }

            public int getWealthStar() {
                return wealthStar;
            }

            public void setWealthStar(int wealthStar) {
                this.wealthStar = wealthStar;
            }
        }

        /**
         * Weekly data mixing single values and per-period lists: each topic has a best-day and
         * worst-day string and a List of Integer ratings, and general also has a single
         * generalStar int beside its generalStars list. The lists hold boxed Integers, so any
         * element may be null and unboxing it to int throws NullPointerException.
         */
        public static class WeeklyYunShiBean implements Serializable {
            /**
             * Free text paired by name with worstTheme; nothing enforces that both are set.
             */
            private String bestTheme;
            /**
             * Day held as a string, not a date or index, so comparing or ordering days needs
             * parsing by the caller.
             */
            private String careerBestDay;
            /**
             * Null until set, which differs from an empty list; callers must check for null before
             * calling size or iterating. List length is not checked against any fixed count.
             */
            private List<Integer> careerStars;
            private String careerWorstDay;
            private String comment;
            private String emotionBestDay;
            private List<Integer> emotionStars;
            private String emotionWorstDay;
            private String generalBestDay;
            /**
             * Single int rating for general, kept separately from generalStars; the code does not
             * derive one from the other, so they can disagree.
             */
            private int generalStar;
            /**
             * Separate list of general ratings; setting generalStar does not change this list, and
             * setting this list does not change generalStar.
             */
            private List<Integer> generalStars;
            private String generalWorstDay;
            /**
             * List of nested RecentFateBean items; each element is its own bean and may be null.
             */
            private List<RecentFateBean> recentFate;
            private String recentGuide;
            /**
             * Free-form text; null until set.
             */
            private String summary;
            private String wealthBestDay;
            private List<Integer> wealthStars;
            private String wealthWorstDay;
            private String worstTheme;

            public String getBestTheme() {
                return bestTheme;
            }

            public void setBestTheme(String bestTheme) {
                this.bestTheme = bestTheme;
            }

            public String getCareerBestDay() {
                return careerBestDay;
            }

            public void setCareerBestDay(String careerBestDay) {
                this.careerBestDay = careerBestDay;
            }

            /**
             * Returns the stored list itself, so adding or removing elements through it changes
             * this bean's data, and a null field comes back as null rather than an empty list.
             */
            public List<Integer> getCareerStars() {
                return careerStars;
            }

            /**
             * Keeps the caller's list reference; later changes the caller makes to that list are
             * visible through this bean, and the list must be Serializable for the bean to
             * serialize.
             */
            public void setCareerStars(List<Integer> careerStars) {
                this.careerStars = careerStars;
            }

            public String getCareerWorstDay() {
                return careerWorstDay;
            }

            public void setCareerWorstDay(String careerWorstDay) {
                this.careerWorstDay = careerWorstDay;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getEmotionBestDay() {
                return emotionBestDay;
            }

            public void setEmotionBestDay(String emotionBestDay) {
                this.emotionBestDay = emotionBestDay;
            }

            public List<Integer> getEmotionStars() {
                return emotionStars;
            }

            public void setEmotionStars(List<Integer> emotionStars) {
                this.emotionStars = emotionStars;
            }

            public String getEmotionWorstDay() {
                return emotionWorstDay;
            }

            public void setEmotionWorstDay(String emotionWorstDay) {
                this.emotionWorstDay = emotionWorstDay;
            }

            public String getGeneralBestDay() {
                return generalBestDay;
            }

            public void setGeneralBestDay(String generalBestDay) {
                this.generalBestDay = generalBestDay;
            }

            public int getGeneralStar() {
                return generalStar;
            }

            public void setGeneralStar(int generalStar) {
                this.generalStar = generalStar;
            }

            /**
             * Same shared-reference rule as getCareerStars: the returned list is the stored one,
             * not a copy.
             */
            public List<Integer> getGeneralStars() {
                return generalStars;
            }

            public void setGeneralStars(List<Integer> generalStars) {
                this.generalStars = generalStars;
            }

            public String getGeneralWorstDay() {
                return generalWorstDay;
            }

            public void setGeneralWorstDay(String generalWorstDay) {
                this.generalWorstDay = generalWorstDay;
            }

            /**
             * Returns the stored list of RecentFateBean; changing an element's fields through it
             * changes this bean's data.
             */
            public List<RecentFateBean> getRecentFate() {
                return recentFate;
            }

            /**
             * Stores the reference directly; each element must be Serializable (RecentFateBean is)
             * and the list class must be too, or writing the weekly bean fails.
             */
            public void setRecentFate(List<RecentFateBean> recentFate) {
                this.recentFate = recentFate;
            }

            public String getRecentGuide() {
                return recentGuide;
            }

            public void setRecentGuide(String recentGuide) {
                this.recentGuide = recentGuide;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public String getWealthBestDay() {
                return wealthBestDay;
            }

            public void setWealthBestDay(String wealthBestDay) {
                this.wealthBestDay = wealthBestDay;
            }

            public List<Integer> getWealthStars() {
                return wealthStars;
            }

            public void setWealthStars(List<Integer> wealthStars) {
                this.wealthStars = wealthStars;
            }

            public String getWealthWorstDay() {
                return wealthWorstDay;
            }

            public void setWealthWorstDay(String wealthWorstDay) {
                this.wealthWorstDay = wealthWorstDay;
            }

            public String getWorstTheme() {
                return worstTheme;
            }

            public void setWorstTheme(String worstTheme) {
                this.worstTheme = worstTheme;
            }

            /**
             * One item in the weekly recentFate list; all four fields are strings and are set
             * independently.
             */
            public static class RecentFateBean implements Serializable {
                /**
                 * A count held as text; computing with it needs Integer.parseInt, which throws
                 * NumberFormatException on non-numeric or empty text and cannot handle a null.
                 */
                private String daysRemaining;
                private String phraseShort;
                /**
                 * Has the same name as the list field of the outer weekly bean but is a single
                 * string here, so getRecentFate returns a String on this type and a List on the
                 * outer one.
                 */
                private String recentFate;
                /**
                 * Display text; null until set.
                 */
                private String title;

                public String getDaysRemaining() {
                    return daysRemaining;
                }

                public void setDaysRemaining(String daysRemaining) {
                    this.daysRemaining = daysRemaining;
                }

                public String getPhraseShort() {
                    return phraseShort;
                }

                public void setPhraseShort(String phraseShort) {
                    this.phraseShort = phraseShort;
                }

                public String getRecentFate() {
                    return recentFate;
                }

                public void setRecentFate(String recentFate) {
                    this.recentFate = recentFate;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }

        /**
         * Tomorrow's data, with the same fields in the same order as TodayYunShiBean but as a
         * separate type with its own GuiRenBeanX and XiaoRenBeanX. A field added to one of the two
         * must be added to the other by hand, since nothing links them.
         */
        public static class TomorrowYunShiBean implements Serializable {

            /**
             * All text fields in this bean start null and are stored and returned as given, with
             * no trimming or length limits.
             */
            private String phraseShort;
            private String career;
            private String emotion;
            private String wealth;
            private String general;
            /**
             * Held as a String, not an int, so leading zeros and non-digit text survive as given;
             * numeric use needs parsing first.
             */
            private String num;
            private String color;
            private String food;
            private String yi;
            private String ji;
            private String taoHuaWei;
            private String taoHuaXingZuo;
            private String guiRenXingZuo;
            private String xiaoRenXingZuo;
            private String caiShenXingZuo;
            private String shouHuXingZuo;
            private String phraseLong;
            private String benMingPlant;
            private String renYuanGuide;
            private String yiExplain;
            private String jiExplain;
            private String numContent;
            private String colorContent;
            private String foodContent;
            private String taoHuaWeiContent;
            /**
             * Paired by name with caiWeiContent; the two are set separately and may disagree or be
             * half null.
             */
            private String caiWei;
            private String caiWeiContent;
            /**
             * The four Star ints and the four Score ints are separate fields; no code derives a
             * score from a star or checks a range, so a topic can have a star set and its score
             * left at 0.
             */
            private int generalStar;
            private int careerStar;
            private int wealthStar;
            private int emotionStar;
            /**
             * Score values are plain ints and default to 0 when absent, so a real 0 score and a
             * missing one look the same.
             */
            private int emotionScore;
            private int generalScore;
            private int careerScore;
            private int wealthScore;
            /**
             * Nested bean of type GuiRenBeanX; null until set, so its fields must be reached
             * through a null check.
             */
            private GuiRenBeanX guiRen;
            /**
             * Nested bean of type XiaoRenBeanX, same null rule as guiRen; the two nested types
             * have identical fields but are not interchangeable.
             */
            private XiaoRenBeanX xiaoRen;

            public String getPhraseShort() {
                return phraseShort;
            }

            public void setPhraseShort(String phraseShort) {
                this.phraseShort = phraseShort;
            }

            public String getCareer() {
                return career;
            }

            public void setCareer(String career) {
                this.career = career;
            }

            public String getEmotion() {
                return emotion;
            }

            public void setEmotion(String emotion) {
                this.emotion = emotion;
            }

            public String getWealth() {
                return wealth;
            }

            public void setWealth(String wealth) {
                this.wealth = wealth;
            }

            public String getGeneral() {
                return general;
            }

            public void setGeneral(String general) {
                this.general = general;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getFood() {
                return food;
            }

            public void setFood(String food) {
                this.food = food;
            }

            public String getYi() {
                return yi;
            }

            public void setYi(String yi) {
                this.yi = yi;
            }

            public String getJi() {
                return ji;
            }

            public void setJi(String ji) {
                this.ji = ji;
            }

            public String getTaoHuaWei() {
                return taoHuaWei;
            }

            public void setTaoHuaWei(String taoHuaWei) {
                this.taoHuaWei = taoHuaWei;
            }

            public String getTaoHuaXingZuo() {
                return taoHuaXingZuo;
            }

            public void setTaoHuaXingZuo(String taoHuaXingZuo) {
                this.taoHuaXingZuo = taoHuaXingZuo;
            }

            public String getGuiRenXingZuo() {
                return guiRenXingZuo;
            }

            public void setGuiRenXingZuo(String guiRenXingZuo) {
                this.guiRenXingZuo = guiRenXingZuo;
            }

            public String getXiaoRenXingZuo() {
                return xiaoRenXingZuo;
            }

            public void setXiaoRenXingZuo(String xiaoRenXingZuo) {
                this.xiaoRenXingZuo = xiaoRenXingZuo;
            }

            public String getCaiShenXingZuo() {
                return caiShenXingZuo;
            }

            public void setCaiShenXingZuo(String caiShenXingZuo) {
                this.caiShenXingZuo = caiShenXingZuo;
            }

            public String getShouHuXingZuo() {
                return shouHuXingZuo;
            }

            public void setShouHuXingZuo(String shouHuXingZuo) {
                this.shouHuXingZuo = shouHuXingZuo;
            }

            public String getPhraseLong() {
                return phraseLong;
            }

            public void setPhraseLong(String phraseLong) {
                this.phraseLong = phraseLong;
            }

            public String getBenMingPlant() {
                return benMingPlant;
            }

            public void setBenMingPlant(String benMingPlant) {
                this.benMingPlant = benMingPlant;
            }

            public String getRenYuanGuide() {
                return renYuanGuide;
            }

            public void setRenYuanGuide(String renYuanGuide) {
                this.renYuanGuide = renYuanGuide;
            }

            public String getYiExplain() {
                return yiExplain;
            }

            public void setYiExplain(String yiExplain) {
                this.yiExplain = yiExplain;
            }

            public String getJiExplain() {
                return jiExplain;
            }

            public void setJiExplain(String jiExplain) {
                this.jiExplain = jiExplain;
            }

            public String getNumContent() {
                return numContent;
            }

            public void setNumContent(String numContent) {
                this.numContent = numContent;
            }

            public String getColorContent() {
                return colorContent;
            }

            public void setColorContent(String colorContent) {
                this.colorContent = colorContent;
            }

            public String getFoodContent() {
                return foodContent;
            }

            public void setFoodContent(String foodContent) {
                this.foodContent = foodContent;
            }

            public String getTaoHuaWeiContent() {
                return taoHuaWeiContent;
            }

            public void setTaoHuaWeiContent(String taoHuaWeiContent) {
                this.taoHuaWeiContent = taoHuaWeiContent;
            }

            public String getCaiWei() {
                return caiWei;
            }

            public void setCaiWei(String caiWei) {
                this.caiWei = caiWei;
            }

            public String getCaiWeiContent() {
                return caiWeiContent;
            }

            public void setCaiWeiContent(String caiWeiContent) {
                this.caiWeiContent = caiWeiContent;
            }

            public int getGeneralStar() {
                return generalStar;
            }

            /**
             * Stores any int as given; the setter does not clamp to a star range.
             */
            public void setGeneralStar(int generalStar) {
                this.generalStar = generalStar;
            }

            public int getCareerStar() {
                return careerStar;
            }

            public void setCareerStar(int careerStar) {
                this.careerStar = careerStar;
            }

            public int getWealthStar() {
                return wealthStar;
            }

            public void setWealthStar(int wealthStar) {
                this.wealthStar = wealthStar;
            }

            public int getEmotionStar() {
                return emotionStar;
            }

            public void setEmotionStar(int emotionStar) {
                this.emotionStar = emotionStar;
            }

            public int getEmotionScore() {
                return emotionScore;
            }

            public void setEmotionScore(int emotionScore) {
                this.emotionScore = emotionScore;
            }

            public int getGeneralScore() {
                return generalScore;
            }

            public void setGeneralScore(int generalScore) {
                this.generalScore = generalScore;
            }

            public int getCareerScore() {
                return careerScore;
            }

            public void setCareerScore(int careerScore) {
                this.careerScore = careerScore;
            }

            public int getWealthScore() {
                return wealthScore;
            }

            public void setWealthScore(int wealthScore) {
                this.wealthScore = wealthScore;
            }

            /**
             * Returns the stored nested bean reference, so edits through it change this tomorrow
             * bean.
             */
            public GuiRenBeanX getGuiRen() {
                return guiRen;
            }

            public void setGuiRen(GuiRenBeanX guiRen) {
                this.guiRen = guiRen;
            }

            public XiaoRenBeanX getXiaoRen() {
                return xiaoRen;
            }

            public void setXiaoRen(XiaoRenBeanX xiaoRen) {
                this.xiaoRen = xiaoRen;
            }

            /**
             * Eight text fields describing one person entry under tomorrow; same field list as
             * XiaoRenBeanX and as the today types, but a distinct class, so values must be copied
             * field by field to move between them.
             */
            public static class GuiRenBeanX implements Serializable {

                private String looks;
                private String temperament;
                private String effect;
                /**
                 * Age kept as text, so ranges or words are stored as given; numeric comparison
                 * needs parsing.
                 */
                private String age;
                private String dress;
                private String occupation;
                private String type;
                /**
                 * Stored as free text with no check against a fixed set of values.
                 */
                private String gender;

                public String getLooks() {
                    return looks;
                }

                public void setLooks(String looks) {
                    this.looks = looks;
                }

                public String getTemperament() {
                    return temperament;
                }

                public void setTemperament(String temperament) {
                    this.temperament = temperament;
                }

                public String getEffect() {
                    return effect;
                }

                public void setEffect(String effect) {
                    this.effect = effect;
                }

                public String getAge() {
                    return age;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public String getDress() {
                    return dress;
                }

                public void setDress(String dress) {
                    this.dress = dress;
                }

                public String getOccupation() {
                    return occupation;
                }

                public void setOccupation(String occupation) {
                    this.occupation = occupation;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getGender() {
                    return gender;
                }

                public void setGender(String gender) {
                    this.gender = gender;
                }
            }

            /**
             * Same eight text fields as GuiRenBeanX under tomorrow; being separate classes, an
             * instance of one cannot be stored in the other's slot.
             */
            public static class XiaoRenBeanX implements Serializable {

                private String looks;
                private String temperament;
                private String effect;
                /**
                 * Text, like age in the other person beans; no numeric handling is done here.
                 */
                private String age;
                private String dress;
                private String occupation;
                private String type;
                private String gender;

                public String getLooks() {
                    return looks;
                }

                public void setLooks(String looks) {
                    this.looks = looks;
                }

                public String getTemperament() {
                    return temperament;
                }

                public void setTemperament(String temperament) {
                    this.temperament = temperament;
                }

                public String getEffect() {
                    return effect;
                }

                public void setEffect(String effect) {
                    this.effect = effect;
                }

                public String getAge() {
                    return age;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public String getDress() {
                    return dress;
                }

                public void setDress(String dress) {
                    this.dress = dress;
                }

                public String getOccupation() {
                    return occupation;
                }

                public void setOccupation(String occupation) {
                    this.occupation = occupation;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getGender() {
                    return gender;
                }

                public void setGender(String gender) {
                    this.gender = gender;
                }
            }
        }

        /**
         * Today's data, field for field the same as TomorrowYunShiBean, but its nested person
         * beans are GuiRenBean and XiaoRenBean rather than the X-suffixed tomorrow types.
         */
        public static class TodayYunShiBean implements Serializable {

            /**
             * As with the tomorrow bean, every text field here starts null and is kept exactly as
             * set.
             */
            private String phraseShort;
            private String career;
            private String emotion;
            private String wealth;
            private String general;
            /**
             * Same String typing as the tomorrow num field; parse before using it as a number.
             */
            private String num;
            private String color;
            private String food;
            private String yi;
            private String ji;
            private String taoHuaWei;
            private String taoHuaXingZuo;
            private String guiRenXingZuo;
            private String xiaoRenXingZuo;
            private String caiShenXingZuo;
            private String shouHuXingZuo;
            private String phraseLong;
            private String benMingPlant;
            private String renYuanGuide;
            private String yiExplain;
            private String jiExplain;
            private String numContent;
            private String colorContent;
            private String foodContent;
            private String taoHuaWeiContent;
            private String caiWei;
            private String caiWeiContent;
            /**
             * Star and Score ints here follow the same rules as in the tomorrow bean: independent
             * fields, no bounds checks, 0 when never set.
             */
            private int generalStar;
            private int careerStar;
            private int wealthStar;
            private int emotionStar;
            private int emotionScore;
            private int generalScore;
            private int careerScore;
            private int wealthScore;
            /**
             * Typed as GuiRenBean, not GuiRenBeanX, so a tomorrow person bean cannot be reused
             * here without copying its fields.
             */
            private GuiRenBean guiRen;
            /**
             * Typed as XiaoRenBean; null until set.
             */
            private XiaoRenBean xiaoRen;

            public String getPhraseShort() {
                return phraseShort;
            }

            public void setPhraseShort(String phraseShort) {
                this.phraseShort = phraseShort;
            }

            public String getCareer() {
                return career;
            }

            public void setCareer(String career) {
                this.career = career;
            }

            public String getEmotion() {
                return emotion;
            }

            public void setEmotion(String emotion) {
                this.emotion = emotion;
            }

            public String getWealth() {
                return wealth;
            }

            public void setWealth(String wealth) {
                this.wealth = wealth;
            }

            public String getGeneral() {
                return general;
            }

            public void setGeneral(String general) {
                this.general = general;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getFood() {
                return food;
            }

            public void setFood(String food) {
                this.food = food;
            }

            public String getYi() {
                return yi;
            }

            public void setYi(String yi) {
                this.yi = yi;
            }

            public String getJi() {
                return ji;
            }

            public void setJi(String ji) {
                this.ji = ji;
            }

            public String getTaoHuaWei() {
                return taoHuaWei;
            }

            public void setTaoHuaWei(String taoHuaWei) {
                this.taoHuaWei = taoHuaWei;
            }

            public String getTaoHuaXingZuo() {
                return taoHuaXingZuo;
            }

            public void setTaoHuaXingZuo(String taoHuaXingZuo) {
                this.taoHuaXingZuo = taoHuaXingZuo;
            }

            public String getGuiRenXingZuo() {
                return guiRenXingZuo;
            }

            public void setGuiRenXingZuo(String guiRenXingZuo) {
                this.guiRenXingZuo = guiRenXingZuo;
            }

            public String getXiaoRenXingZuo() {
                return xiaoRenXingZuo;
            }

            public void setXiaoRenXingZuo(String xiaoRenXingZuo) {
                this.xiaoRenXingZuo = xiaoRenXingZuo;
            }

            public String getCaiShenXingZuo() {
                return caiShenXingZuo;
            }

            public void setCaiShenXingZuo(String caiShenXingZuo) {
                this.caiShenXingZuo = caiShenXingZuo;
            }

            public String getShouHuXingZuo() {
                return shouHuXingZuo;
            }

            public void setShouHuXingZuo(String shouHuXingZuo) {
                this.shouHuXingZuo = shouHuXingZuo;
            }

            public String getPhraseLong() {
                return phraseLong;
            }

            public void setPhraseLong(String phraseLong) {
                this.phraseLong = phraseLong;
            }

            public String getBenMingPlant() {
                return benMingPlant;
            }

            public void setBenMingPlant(String benMingPlant) {
                this.benMingPlant = benMingPlant;
            }

            public String getRenYuanGuide() {
                return renYuanGuide;
            }

            public void setRenYuanGuide(String renYuanGuide) {
                this.renYuanGuide = renYuanGuide;
            }

            public String getYiExplain() {
                return yiExplain;
            }

            public void setYiExplain(String yiExplain) {
                this.yiExplain = yiExplain;
            }

            public String getJiExplain() {
                return jiExplain;
            }

            public void setJiExplain(String jiExplain) {
                this.jiExplain = jiExplain;
            }

            public String getNumContent() {
                return numContent;
            }

            public void setNumContent(String numContent) {
                this.numContent = numContent;
            }

            public String getColorContent() {
                return colorContent;
            }

            public void setColorContent(String colorContent) {
                this.colorContent = colorContent;
            }

            public String getFoodContent() {
                return foodContent;
            }

            public void setFoodContent(String foodContent) {
                this.foodContent = foodContent;
            }

            public String getTaoHuaWeiContent() {
                return taoHuaWeiContent;
            }

            public void setTaoHuaWeiContent(String taoHuaWeiContent) {
                this.taoHuaWeiContent = taoHuaWeiContent;
            }

            public String getCaiWei() {
                return caiWei;
            }

            public void setCaiWei(String caiWei) {
                this.caiWei = caiWei;
            }

            public String getCaiWeiContent() {
                return caiWeiContent;
            }

            public void setCaiWeiContent(String caiWeiContent) {
                this.caiWeiContent = caiWeiContent;
            }

            public int getGeneralStar() {
                return generalStar;
            }

            public void setGeneralStar(int generalStar) {
                this.generalStar = generalStar;
            }

            public int getCareerStar() {
                return careerStar;
            }

            public void setCareerStar(int careerStar) {
                this.careerStar = careerStar;
            }

            public int getWealthStar() {
                return wealthStar;
            }

            public void setWealthStar(int wealthStar) {
                this.wealthStar = wealthStar;
            }

            public int getEmotionStar() {
                return emotionStar;
            }

            public void setEmotionStar(int emotionStar) {
                this.emotionStar = emotionStar;
            }

            public int getEmotionScore() {
                return emotionScore;
            }

            public void setEmotionScore(int emotionScore) {
                this.emotionScore = emotionScore;
            }

            public int getGeneralScore() {
                return generalScore;
            }

            public void setGeneralScore(int generalScore) {
                this.generalScore = generalScore;
            }

            public int getCareerScore() {
                return careerScore;
            }

            public void setCareerScore(int careerScore) {
                this.careerScore = careerScore;
            }

            public int getWealthScore() {
                return wealthScore;
            }

            public void setWealthScore(int wealthScore) {
                this.wealthScore = wealthScore;
            }

            /**
             * Returns the stored nested bean reference; a null result means the field was never
             * set or was set to null.
             */
            public GuiRenBean getGuiRen() {
                return guiRen;
            }

            /**
             * Keeps the passed reference as is, so the caller and this bean share one GuiRenBean
             * instance.
             */
            public void setGuiRen(GuiRenBean guiRen) {
                this.guiRen = guiRen;
            }

            public XiaoRenBean getXiaoRen() {
                return xiaoRen;
            }

            public void setXiaoRen(XiaoRenBean xiaoRen) {
                this.xiaoRen = xiaoRen;
            }

            /**
             * Eight text fields for one person entry under today; identical in layout to
             * GuiRenBean next to it and to the tomorrow X-suffixed types, yet a separate class.
             */
            public static class XiaoRenBean implements Serializable {

                private String looks;
                private String temperament;
                private String effect;
                /**
                 * Age as free text; no parsing or range check.
                 */
                private String age;
                private String dress;
                private String occupation;
                private String type;
                private String gender;

                public String getLooks() {
                    return looks;
                }

                public void setLooks(String looks) {
                    this.looks = looks;
                }

                public String getTemperament() {
                    return temperament;
                }

                public void setTemperament(String temperament) {
                    this.temperament = temperament;
                }

                public String getEffect() {
                    return effect;
                }

                public void setEffect(String effect) {
                    this.effect = effect;
                }

                public String getAge() {
                    return age;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public String getDress() {
                    return dress;
                }

                public void setDress(String dress) {
                    this.dress = dress;
                }

                public String getOccupation() {
                    return occupation;
                }

                public void setOccupation(String occupation) {
                    this.occupation = occupation;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getGender() {
                    return gender;
                }

                public void setGender(String gender) {
                    this.gender = gender;
                }
            }

            /**
             * Today's counterpart of GuiRenBeanX with the same eight text fields, each null until
             * set and stored without checks.
             */
            public static class GuiRenBean implements Serializable {

                private String looks;
                private String temperament;
                private String effect;
                /**
                 * Same text typing for age as in every person bean in this tree.
                 */
                private String age;
                private String dress;
                private String occupation;
                private String type;
                /**
                 * Free text, not an enum; any string is accepted by setGender.
                 */
                private String gender;

                public String getLooks() {
                    return looks;
                }

                public void setLooks(String looks) {
                    this.looks = looks;
                }

                public String getTemperament() {
                    return temperament;
                }

                public void setTemperament(String temperament) {
                    this.temperament = temperament;
                }

                public String getEffect() {
                    return effect;
                }

                public void setEffect(String effect) {
                    this.effect = effect;
                }

                public String getAge() {
                    return age;
                }

                public void setAge(String age) {
                    this.age = age;
                }

                public String getDress() {
                    return dress;
                }

                public void setDress(String dress) {
                    this.dress = dress;
                }

                public String getOccupation() {
                    return occupation;
                }

                public void setOccupation(String occupation) {
                    this.occupation = occupation;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getGender() {
                    return gender;
                }

                /**
                 * As with every setter here, the value is stored as given; null clears the field.
                 */
                public void setGender(String gender) {
                    this.gender = gender;
                }
            }
        }
    }
}
