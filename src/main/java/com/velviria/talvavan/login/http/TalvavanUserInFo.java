/*
 * A serializable, cloneable holder for the logged-in user's profile.
 * LoginResponseParser.parseUserInfo fills it through the eight-argument constructor and then the
 * setters. The nested Extra and Third carry a uuid and the list of bound third-party accounts.
 * equals and hashCode look only at avatar, nickName, birthday, timezone, gender, workStatus,
 * workExtra, married, phone, userId and passwordState. Two objects that differ only in, say,
 * email, level or extra therefore compare equal and hash alike.
 */
package com.velviria.talvavan.login.http;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户信息
 */
public class TalvavanUserInFo implements Serializable, Cloneable {
    /**
     * Changing this value makes instances serialized earlier fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7698440206277288902L;
    private String avatar;     //头像
    private String nickName;  //呢称
    private long birthday;   //出生日期时间戳
    private int gender;       //性别
    private int workStatus;    //职业类型
    private String workExtra;   //职业二级选项
    private int married;     //婚姻状态
    private String phone;
    private String userId;
    /**
     * Matches the parser's default of 13, so an object built only through the constructor reports
     * timezone 13, not 0.
     */
    private int timezone = 13;
    private int passwordState; // 是否设置过密码
    private Extra extra;
    private String gold;
    private int score;
    private int exp;
    private int level;
    private int birthHourStatus; //出生时间是否保密
    private String email;
    private String uuid;
    private String province;
    private String city;
    private String area;
    private String birthProvince;
    private String birthCity;
    private String birthArea;
    private String region;

    /**
     * Fields not passed here stay null or 0, except timezone, which keeps its initializer.
     */
    public TalvavanUserInFo(String avatar, String nickName, long birthday, int gender, int workStatus, int married, String phone, String userId) {
        super();
        this.avatar = avatar;
        this.nickName = nickName;
        this.birthday = birthday;
        this.gender = gender;
        this.workStatus = workStatus;
        this.married = married;
        this.phone = phone;
        this.userId = userId;
    }

    /**
     * Object.clone copies field references, so the clone shares the same Extra and third list as
     * the original. A change made through one is seen by the other.
     */
    @Override
    public TalvavanUserInFo clone() throws CloneNotSupportedException {
        return (TalvavanUserInFo) super.clone();
    }

    /**
     * Uses getClass instead of instanceof, so an instance of a subclass never equals a plain
     * TalvavanUserInFo.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        TalvavanUserInFo that = (TalvavanUserInFo) object;

        if (birthday != that.birthday) return false;
        if (timezone != that.timezone) return false;
        if (gender != that.gender) return false;
        if (workStatus != that.workStatus) return false;
        if (married != that.married) return false;
        if (passwordState != that.passwordState) return false;
        if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null) return false;
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null) return false;
        if (workExtra != null ? !workExtra.equals(that.workExtra) : that.workExtra != null) return false;
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
        return userId != null ? userId.equals(that.userId) : that.userId == null;

    }

    public String getArea() {
        return area;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthArea() {
        return birthArea;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public int getBirthHourStatus() {
        return birthHourStatus;
    }

    public String getBirthProvince() {
        return birthProvince;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public int getExp() {
        return exp;
    }

    /**
     * Null when the server response had no extra object.
     */
    public Extra getExtra() {
        return extra;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Holds the raw string from the response, "" when it was absent.
     */
    public String getGold() {
        return gold;
    }

    public int getLevel() {
        return level;
    }

    public int getMarried() {
        return married;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Holds the server's password_status number as received, 0 when absent.
     */
    public int getPasswordState() {
        return passwordState;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public int getScore() {
        return score;
    }

    public int getTimezone() {
        return timezone;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWorkExtra() {
        return workExtra;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    /**
     * Hashes exactly the fields equals compares, which keeps equal objects hashing alike. A field
     * added to one of the two methods must be added to the other.
     */
    @Override
    public int hashCode() {
        int result = avatar != null ? avatar.hashCode() : 0;
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        // Folds the long into an int by XORing its two halves. For example, birthday = (1L<<32) |
        // 5 gives (1L<<32) | 4, which casts to 4.
        result = 31 * result + (int) (birthday ^ (birthday >>> 32));
        result = 31 * result + timezone;
        result = 31 * result + gender;
        result = 31 * result + workStatus;
        result = 31 * result + (workExtra != null ? workExtra.hashCode() : 0);
        result = 31 * result + married;
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + passwordState;
        return result;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthArea(String birthArea) {
        this.birthArea = birthArea;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public void setBirthHourStatus(int birthHourStatus) {
        this.birthHourStatus = birthHourStatus;
    }

    public void setBirthProvince(String birthProvince) {
        this.birthProvince = birthProvince;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMarried(int married) {
        this.married = married;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPasswordState(int passwordState) {
        this.passwordState = passwordState;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWorkExtra(String workExtra) {
        this.workExtra = workExtra;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    /**
     * Prints only the core fields. passwordState and timezone are wrapped in quotes even though
     * they are ints.
     */
    @Override
    public String toString() {
        return "TalvavanUserInFo{" +
                "avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", birthday=" + birthday +
                ", gender=" + gender +
                ", workStatus=" + workStatus +
                ", workExtra=" + workExtra +
                ", married=" + married +
                ", phone='" + phone + '\'' +
                ", userId='" + userId + '\'' +
                ", passwordState='" + passwordState + '\'' +
                ", timezone='" + timezone + '\'' +
                '}';
    }

    /**
     * Its fields are public as well as having setters. Its clone is protected and shallow, and the
     * outer clone does not call it, so a cloned user shares this object.
     */
    public static class Extra implements Serializable, Cloneable {
        private static final long serialVersionUID = -8824468340941254435L;
        // 登录使用的第三方账号信息
        public List<Third> third;
        /**
         * Stays null unless the response carried a non-empty uuid inside extra.
         */
        public String uuid;

        @Override
        protected Extra clone() throws CloneNotSupportedException {
            return (Extra) super.clone();
        }

        public List<Third> getThird() {
            return third;
        }

        public String getUuid() {
            return uuid;
        }

        public void setThird(List<Third> third) {
            this.third = third;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * Holds bind_platform as the raw string from the response, not the numeric codes 1 and 2 that
     * ThirdLoginHelper assigns to ThirdUserInFo.
     */
    public static class Third implements Serializable, Cloneable {
        private static final long serialVersionUID = 3877589002764404481L;
        // 绑定平台
        private String platform;
        // 绑定平台唯一标识
        private String uniqueid;

        @Override
        protected Third clone() throws CloneNotSupportedException {
            return (Third) super.clone();
        }

        public String getPlatform() {
            return platform;
        }

        public String getUniqueid() {
            return uniqueid;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setUniqueid(String uniqueid) {
            this.uniqueid = uniqueid;
        }
    }

}
