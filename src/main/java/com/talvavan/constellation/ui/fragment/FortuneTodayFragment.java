/*
 * Shows one day's fortune for a chosen constellation by filling a fixed layout from a
 * FortuneModel. getLayoutId names the layout, and initViews looks up every view into fields and
 * routes both buttons to onClick. showFortune copies the model's today section into those fields,
 * so it relies on initViews having run and returns early while the inherited initialized flag is
 * false. The host context must implement TodayActionListener: onAttach enforces it, onDetach drops
 * it, and onClick forwards the two button taps to it only while it is set.
 */
package com.talvavan.constellation.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.FortuneModel;
import com.talvavan.constellation.ui.ConstellationSwitchDialog;
import com.talvavan.constellation.widget.BanSelectRatingBar;
import com.talvavan.constellation.widget.CenterDrawableTextView;

/**
 * 今日运势界面
 */
public class FortuneTodayFragment extends FortuneFragment implements View.OnClickListener {
    private String paramOne;
    private String paramTwo;
    private TextView shopButton;
    private TextView answerButton;
    /**
     * Host callback taken from the context in onAttach and cleared in onDetach; onClick reads it
     * only behind a null check.
     */
    private TodayActionListener listener;
    //总运势
    private ImageView backgroundImage;
    private TextView wholeText;
    private BanSelectRatingBar generalStarBar;
    private TextView causeText;
    private BanSelectRatingBar emotionStarBar;
    private TextView feelingText;
    private BanSelectRatingBar careerStarBar;
    private TextView wealthText;
    private BanSelectRatingBar wealthStarBar;
    //运势信息
    private ImageView zhentuImage;
    private TextView consCenterText;
    /**
     * Receives the GuiRen constellation's icon in showFortune as a top compound drawable with
     * bounds set by hand.
     */
    private CenterDrawableTextView goodText;
    private TextView caishenWeiText;
    private TextView taohuaWeiText;
    private TextView foodText;
    private TextView luckNumberText;
    private TextView luckColorText;
    private TextView taohuaConsText;
    private TextView caishenConsText;
    private TextView xiaorenConsText;
    //星座信息
    private ConstraintLayout generalLayout;
    private TextView generalTitle;
    private ImageView divider1;
    private TextView generalValue;
    private TextView emotionTitle;
    private ImageView divider2;
    private TextView emotionValue;
    private TextView careerTitle;
    private ImageView divider3;
    private TextView careerValue;
    private TextView wealthTitle;
    private ImageView divider4;
    private TextView wealthValue;
    private ImageView yunshiConsImage;
    private ImageView consImage;
    private TextView consName;
    //贵人运程
    private ConstraintLayout goodLayout;
    private TextView goodTitle;
    /**
     * The Index labels here and in the XiaoRen group are looked up in initViews, but showFortune
     * never writes them; only the matching Value views receive data.
     */
    private TextView goodGenderIndex;
    private TextView goodGenderValue;
    private TextView goodAgeIndex;
    private TextView goodAgeValue;
    private TextView goodCareerIndex;
    private TextView goodCareerValue;
    private TextView goodDressIndex;
    private TextView goodDressValue;
    private TextView goodTemperamentIndex;
    private TextView goodTemperamentValue;
    //小人运程
    private TextView badTitle;
    private TextView badGenderIndex;
    private TextView badGenderValue;
    private TextView badAgeIndex;
    private TextView badAgeValue;
    private TextView badCareerIndex;
    private TextView badCareerValue;
    private TextView badDressIndex;
    private TextView badDressValue;
    private TextView badTemperamentIndex;
    private TextView badTemperamentValue;
    private ImageView personImage;

    @Override
    public void showFortune(FortuneModel fortuneModel) {
        // Each guard returns silently and leaves the views as they were: a null model, null data,
        // a null today section or an uninitialized view set all end the call here.
        if (fortuneModel == null) return;
        if (fortuneModel.getData() == null) return;
        FortuneModel.DataBean.TodayYunShiBean todayYunShiBean = fortuneModel.getData().getTodayYunShi();
        // initialized is tested after the bean is read, so no view is touched before it is true;
        // until initViews runs, every view field is still null.
        if (todayYunShiBean == null || !initialized) return;
        generalStarBar.setRating(todayYunShiBean.getGeneralStar());
        emotionStarBar.setRating(todayYunShiBean.getEmotionStar());
        careerStarBar.setRating(todayYunShiBean.getCareerStar());
        wealthStarBar.setRating(todayYunShiBean.getWealthStar());
        // consIndex indexes both iconResIds and cons_name_list, so it must lie within both arrays
        // or the lookup throws ArrayIndexOutOfBoundsException.
        int consIndex = fortuneModel.getReqConsIndex();
        consImage.setImageResource(ConstellationSwitchDialog.iconResIds[consIndex]);
        String consNameStr = getResources().getStringArray(R.array.cons_name_list)[consIndex];
        // The same constellation name goes to both the centre label and the name label under the
        // icon.
        consCenterText.setText(consNameStr);
        consName.setText(consNameStr);
        Drawable topDrawable = getResources().getDrawable(ConstellationSwitchDialog.iconResIds[consIndex]);
        // The intrinsic-bounds variant sizes the icon from the drawable itself, so no setBounds
        // call is needed, unlike the GuiRen icon below.
        consCenterText.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        String[] consNames = getResources().getStringArray(R.array.cons_name_list_if);
        // Finds the GuiRen constellation's position in cons_name_list_if by substring match. The
        // loop never breaks, so the last matching entry wins: if entries 3 and 7 both contain the
        // name, guiRenIndex ends as 7. With no match it stays 0 and the first icon is used. The
        // position is then applied to iconResIds, so the two arrays are read in the same order.
        int guiRenIndex = 0;
        for (int i = 0; i < consNames.length; i++) {
            if (consNames[i].contains(todayYunShiBean.getGuiRenXingZuo())) {
                guiRenIndex = i;
            }
        }
        Drawable topDrawable2 = getResources().getDrawable(ConstellationSwitchDialog.iconResIds[guiRenIndex]);
        // setCompoundDrawables draws with the bounds already on the drawable, and a fresh drawable
        // has empty bounds, so they are set first to half the minimum size; a 96x96 icon becomes
        // 48x48.
        topDrawable2.setBounds(0, 0, topDrawable2.getMinimumWidth() / 2, topDrawable2.getMinimumHeight() / 2);
        goodText.setCompoundDrawables(null, topDrawable2, null, null);
        // Each lucky-item line passes a string-resource title and the bean's value to the
        // inherited buildTitledText.
        caishenWeiText.setText(buildTitledText(getString(R.string.cons_caiwei), todayYunShiBean.getCaiWei()));
        taohuaWeiText.setText(buildTitledText(getString(R.string.cons_taohuawei), todayYunShiBean.getTaoHuaWei()));
        // Only the first food is shown. The regex splits on the 、 separator, so "A、B、C" yields
        // "A"; a value with no separator is kept whole, and an empty value yields an empty string.
        foodText.setText(buildTitledText(getString(R.string.cons_lucky_food), todayYunShiBean.getFood().split("[、]")[0]));
        luckNumberText.setText(buildTitledText(getString(R.string.cons_lucky_num), todayYunShiBean.getNum()));
        luckColorText.setText(buildTitledText(getString(R.string.cons_lucky_color), todayYunShiBean.getColor()));
        // The "座" suffix is appended to each constellation value before it is paired with its
        // title.
        taohuaConsText.setText(buildTitledText(getString(R.string.cons_taohua), todayYunShiBean.getTaoHuaXingZuo() + "座"));
        goodText.setText(buildTitledText(getString(R.string.cons_guiren), todayYunShiBean.getGuiRenXingZuo() + "座"));
        caishenConsText.setText(buildTitledText(getString(R.string.cons_caishen), todayYunShiBean.getCaiShenXingZuo() + "座"));
        xiaorenConsText.setText(buildTitledText(getString(R.string.cons_xiaoren), todayYunShiBean.getXiaoRenXingZuo() + "座"));
        generalValue.setText(todayYunShiBean.getGeneral());
        emotionValue.setText(todayYunShiBean.getEmotion());
        careerValue.setText(todayYunShiBean.getCareer());
        wealthValue.setText(todayYunShiBean.getWealth());
        // The GuiRen and XiaoRen profiles are written in pairs, field by field; both getGuiRen and
        // getXiaoRen are expected to return objects, since nothing guards them.
        goodTitle.setText(todayYunShiBean.getGuiRen().getType());
        badTitle.setText(todayYunShiBean.getXiaoRen().getType());
        goodGenderValue.setText(todayYunShiBean.getGuiRen().getGender());
        badGenderValue.setText(todayYunShiBean.getXiaoRen().getGender());
        goodAgeValue.setText(todayYunShiBean.getGuiRen().getAge());
        badAgeValue.setText(todayYunShiBean.getXiaoRen().getAge());
        goodCareerValue.setText(todayYunShiBean.getGuiRen().getOccupation());
        badCareerValue.setText(todayYunShiBean.getXiaoRen().getOccupation());
        goodDressValue.setText(todayYunShiBean.getGuiRen().getDress());
        badDressValue.setText(todayYunShiBean.getXiaoRen().getDress());
        goodTemperamentValue.setText(todayYunShiBean.getGuiRen().getTemperament());
        badTemperamentValue.setText(todayYunShiBean.getXiaoRen().getTemperament());
    }

    @Override
    protected String getFortuneType() {
        // This fragment's period tag, supplied to FortuneFragment through this override.
        return "today";
    }

    @Override
    protected int getLayoutId() {
        // Layout that initViews searches; every id looked up there refers to a view in it.
        return R.layout.cons_fragment_fortune_today2;
    }

    @Override
    protected void initViews() {
        //总运势
        backgroundImage = (ImageView) findViewById(R.id.iv_bg);
        wholeText = (TextView) findViewById(R.id.tv_whole);
        generalStarBar = (BanSelectRatingBar) findViewById(R.id.rb_general_star);
        causeText = (TextView) findViewById(R.id.tv_cause);
        emotionStarBar = (BanSelectRatingBar) findViewById(R.id.rb_emotion_star);
        feelingText = (TextView) findViewById(R.id.tv_feeling2);
        careerStarBar = (BanSelectRatingBar) findViewById(R.id.rb_career_star);
        wealthText = (TextView) findViewById(R.id.tv_wealth);
        wealthStarBar = (BanSelectRatingBar) findViewById(R.id.rb_wealth_star);
        //运势信息
        zhentuImage = (ImageView) findViewById(R.id.iv_bg_zhentu);
        consCenterText = (TextView) findViewById(R.id.tv_cons_center);
        goodText = (CenterDrawableTextView) findViewById(R.id.tv_good);
        caishenWeiText = (TextView) findViewById(R.id.tv_caishen_wei);
        taohuaWeiText = (TextView) findViewById(R.id.tv_taohuafang_wei);
        foodText = (TextView) findViewById(R.id.tv_food);
        luckNumberText = (TextView) findViewById(R.id.tv_luck_number);
        luckColorText = (TextView) findViewById(R.id.tv_luck_color);
        taohuaConsText = (TextView) findViewById(R.id.tv_taohua_cons);
        caishenConsText = (TextView) findViewById(R.id.tv_caishen_cons);
        xiaorenConsText = (TextView) findViewById(R.id.tv_xiaoren_cons);
        //星座信息
        generalLayout = (ConstraintLayout) findViewById(R.id.cl_1);
        generalTitle = (TextView) findViewById(R.id.tv_title_general);
        divider1 = (ImageView) findViewById(R.id.iv_divider1);
        generalValue = (TextView) findViewById(R.id.tv_value_general);
        emotionTitle = (TextView) findViewById(R.id.tv_title_emotion);
        divider2 = (ImageView) findViewById(R.id.iv_divider2);
        emotionValue = (TextView) findViewById(R.id.tv_value_emotion);
        careerTitle = (TextView) findViewById(R.id.tv_title_career);
        divider3 = (ImageView) findViewById(R.id.iv_divider3);
        careerValue = (TextView) findViewById(R.id.tv_value_career);
        wealthTitle = (TextView) findViewById(R.id.tv_title_wealth);
        divider4 = (ImageView) findViewById(R.id.iv_divider4);
        wealthValue = (TextView) findViewById(R.id.tv_value_wealth);
        yunshiConsImage = (ImageView) findViewById(R.id.iv_yunshi_cons);
        consImage = (ImageView) findViewById(R.id.iv_cons);
        consName = (TextView) findViewById(R.id.tv_cons_name);
        //good 贵人运程
        goodLayout = (ConstraintLayout) findViewById(R.id.cl_2);
        goodTitle = (TextView) findViewById(R.id.tv_title_good);
        goodGenderIndex = (TextView) findViewById(R.id.tv_index_gender_good);
        goodGenderValue = (TextView) findViewById(R.id.tv_value_gender_good);
        goodAgeIndex = (TextView) findViewById(R.id.tv_index_age_good);
        goodAgeValue = (TextView) findViewById(R.id.tv_value_age_good);
        goodCareerIndex = (TextView) findViewById(R.id.tv_index_career_good);
        goodCareerValue = (TextView) findViewById(R.id.tv_value_career_good);
        goodDressIndex = (TextView) findViewById(R.id.tv_index_dress_good);
        goodDressValue = (TextView) findViewById(R.id.tv_value_dress_good);
        goodTemperamentIndex = (TextView) findViewById(R.id.tv_index_temperament_good);
        goodTemperamentValue = (TextView) findViewById(R.id.tv_value_temperament_good);
        //bad 小人运程
        badTitle = (TextView) findViewById(R.id.tv_title_bad);
        badGenderIndex = (TextView) findViewById(R.id.tv_index_gender_bad);
        badGenderValue = (TextView) findViewById(R.id.tv_value_gender_bad);
        badAgeIndex = (TextView) findViewById(R.id.tv_index_age_bad);
        badAgeValue = (TextView) findViewById(R.id.tv_value_age_bad);
        badCareerIndex = (TextView) findViewById(R.id.tv_index_career_bad);
        badCareerValue = (TextView) findViewById(R.id.tv_value_career_bad);
        badDressIndex = (TextView) findViewById(R.id.tv_index_dress_bad);
        badDressValue = (TextView) findViewById(R.id.tv_value_dress_bad);
        badTemperamentIndex = (TextView) findViewById(R.id.tv_index_temperament_bad);
        badTemperamentValue = (TextView) findViewById(R.id.tv_value_temperament_bad);
        shopButton = (TextView) findViewById(R.id.tv_shop);
        personImage = (ImageView) findViewById(R.id.iv_renyuan);
        answerButton = (TextView) findViewById(R.id.tv_answer);
        //action
        shopButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement TodayActionListener fails at once with a
        // RuntimeException, so while attached the fragment always has a host callback.
        if (context instanceof TodayActionListener) {
            listener = (TodayActionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps after onDetach, when listener is null, are ignored, and views other than the two
        // buttons fall through with no effect.
        if (id == R.id.tv_shop) {
            if (listener != null)
                listener.onShopClick();
        } else if (id == R.id.tv_answer) {
            if (listener != null)
                listener.onAnswerClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument bundle is optional; without one, both parameters stay null.
        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once detached; onClick's null checks cover taps that arrive
        // after this.
        listener = null;
    }


    /**
     * Callback the host context must implement; onClick sends shop taps to onShopClick and answer
     * taps to onAnswerClick.
     */
    public interface TodayActionListener {
        void onShopClick();
        void onAnswerClick();
    }
}
