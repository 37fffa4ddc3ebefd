/*
 * Builds a home screen: a rotating ad banner filled from a network request, two web views for a
 * calendar page and a zodiac page, today's solar and lunar date, five grids of fixed labels, a
 * short list of masters, and a set of buttons that open web pages or master lists. initView wires
 * the views and adapters, and initData starts the ad request and the first master-list request.
 * Both replies come back through AcdoStuffWithResult, which tells them apart by model type and
 * updates either the banner or the list. The adapter and model that initView creates must exist
 * before those replies arrive. The master list pages through the server three masters at a time in
 * a cycle, with getData, the result handler and the row click handler all sharing mCurrentPage,
 * totalPages and mMasterModels.
 */
package com.jh.zds.view.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.adapter.ChoiceMasterAdapter;
import com.jh.zds.adapter.MainGridViewAdapter;
import com.jh.zds.adapter.MainGridViewAdapterone;
import com.jh.zds.adapter.MainGridViewAdaptertwo;
import com.jh.zds.base.BaseFragment;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.LunarCalendar;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.convenientbanner.CBViewHolderCreator;
import com.jh.zds.convenientbanner.ConvenientBanner;
import com.jh.zds.convenientbanner.NetworkImageHolderView;
import com.jh.zds.convenientbanner.OnItemClickListener;
import com.jh.zds.model.AdvertisementModel;
import com.jh.zds.model.MasterListModel;
import com.jh.zds.model.MasterModel;
import com.jh.zds.view.activity.Main_Web_Activity;
import com.jh.zds.view.activity.MasterDetailsActivity;
import com.jh.zds.view.activity.MasterlistActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the banner's OnItemClickListener, but banner taps are handled by the listener passed
 * to setPages, not by this class's own onItemClick.
 */
public class MainFragment extends BaseFragment implements OnItemClickListener {

    @ViewInject(R.id.fr_main_convenientBanner)
    private ConvenientBanner convenientBanner;//顶部轮转广告
    @ViewInject(R.id.fr_main_bottom_chinese_zodiac)
    private WebView wv_chinese_zodiac;
    @ViewInject(R.id.fr_main_1_calendar)
    private WebView wv_calendar;
    @ViewInject(R.id.fr_main_gv_1)
    private GridView gv_1;
    @ViewInject(R.id.fr_main_gv_2)
    private GridView gv_2;
    @ViewInject(R.id.fr_main_gv_3)
    private GridView gv_3;
    @ViewInject(R.id.fr_main_gv_4)
    private GridView gv_4;
    @ViewInject(R.id.fr_main_gv_5)
    private GridView gv_5;
    @ViewInject(R.id.fr_main_ls_1)
    private ListView ls_1;
    @ViewInject(R.id.fr_main_time)
    private TextView tv_time;//当前时间
    @ViewInject(R.id.fr_main_time_lunar_calendar)
    private TextView tv_time_lunar_calendar;//当前阴历日期
    @ViewInject(R.id.fr_main_time_line2_year)
    private TextView tv_time_line2_year;
    @ViewInject(R.id.fr_main_time_line2_end)
    private TextView tv_time_line2_end;
    @ViewInject(R.id.fr_main_time_line2_month)
    private TextView tv_time_line2_month;
    @ViewInject(R.id.fr_main_time_line2_day)
    private TextView tv_time_line2_day;
    /**
     * Fixed labels for the five grids; initView hands each array to the adapter of the grid with
     * the same number, e.g. text_gv_2 to gv_2.
     */
    private String[] text_gv_1 = {"八字合婚","事业财运","婚恋感情","命运祥批","风水改运",
            "起名改名","公司起名","手相面相","选时择日","占卜事件",};
    private String[] text_gv_2 = {"六爻排盘","八字排盘","奇门遁甲","紫微斗数","玄空排盘",
            "大六壬","金口诀","梅花易数"};
    private String[] text_gv_3 = {"八字算命","三世书财运","称骨论命","前世是谁","生肖运程",
            "八字合婚","号码吉凶","车牌号码吉凶"};
    private String[] text_gv_4 = {"观音灵签","妈祖灵签","吕祖灵签","关圣帝灵签","黄大仙灵签","月老灵签"};
    private String[] text_gv_5 = {"姓名测试","宝宝起名","公司起名","生男生女","姓名配对","星座配对","血型配对",
    "QQ号配对","生肖配对","周公解梦","人品测算","真太阳时"};
    /**
     * Only indices 1 and 2 are read, as titles for the two master-list screens opened in onClick.
     */
    private String[] titles = {"社区互动", "新晋大师", "火爆推荐"};
    private String[] images = {"http://img2.imgtn.bdimg.com/it/u=3093785514,1341050958&fm=21&gp=0.jpg",
            "http://img2.3lian.com/2014/f2/37/d/40.jpg", "http://d.3987.com/sqmy_131219/001.jpg",
            "http://img2.3lian.com/2014/f2/37/d/39.jpg", "http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg",
            "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg"
    };
    private String mAreaType = "0";
    private String mSearch = "";
    private ChoiceMasterAdapter adapter;
    private MasterListModel mMasterListModel;
    private AdvertisementModel advertisementModel;
    /**
     * Read by the list adapter setup, the row click handler, getData and the result handler; it is
     * cleared and refilled in place rather than reassigned.
     */
    private List<MasterModel> mMasterModels = new ArrayList<>();//大师列表数据临时存储
    /**
     * Set from each ad reply and handed to the banner as its page sources.
     */
    private List<String> networkImages;//广告栏轮转数据临时缓存
    /**
     * mCurrentPage is the last page requested and totalPages the count from the latest reply; both
     * start at 0, so the first getData asks for page 1.
     */
    public int mCurrentPage;
    public int totalPages;

    @Override
    public void setContentView() {
        setContentView(R.layout.fragment_main);
        // Created here because initData passes it to the ad request; it is replaced by the reply
        // object when that arrives.
        advertisementModel = new AdvertisementModel();
    }

    @Override
    public void onResume() {
        // The banner rotates every 5000 ms only while the fragment is resumed; onPause stops it,
        // so each resume starts the timer again.
        super.onResume();
        //开始自动轮播
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //结束自动轮播
        convenientBanner.stopTurning();
    }
    @Override
    public void RefreshFragment() {
        // Clears the list without notifying the adapter, so getData then skips its own
        // clear-and-notify; the list is redrawn when the next page arrives.
        mMasterModels.clear();
        getData();
    }
    @Override
    public void initView() {
        wv_calendar.loadUrl(Urls.Calendar);
        wv_calendar.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error only shows a toast; a finished load needs no handling, so
                // onPageFinished is left empty.
                ToastUtils.showToast(getActivity(),"同步失败，请稍候再试");
            }
        });
        wv_calendar.getSettings().setJavaScriptEnabled(true);
        wv_chinese_zodiac.loadUrl(Urls.Zodiac);
        wv_chinese_zodiac.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ToastUtils.showToast(getActivity(),"同步失败，请稍候再试");
            }
        });
        wv_chinese_zodiac.getSettings().setJavaScriptEnabled(true);
        // This client takes the place of the error-toast client set just above, because a WebView
        // keeps a single client; from here the zodiac view only loads tapped links inside itself.
        wv_chinese_zodiac.setWebViewClient(new WebViewClient(){     //解决点击页面中的链接 调用手机浏览器的bug
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        tv_time.setText(StringUtil.getDateString3(date)+"  "+StringUtil.getWeekOfDate_s(date));
        // Calendar.MONTH is zero-based, so one is added before calling the lunar converter, e.g.
        // January gives 0 and is passed as 1. In the check below, MONTH < 2 therefore means
        // January or February.
        String lunarDay = LunarCalendar.oneDayshort(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,
                calendar.get(Calendar.DAY_OF_MONTH));
        tv_time_lunar_calendar.setText("  " + lunarDay);
        // In January or February, a day still in the eleventh or twelfth lunar month (before 正月初一)
        // belongs to the previous lunar year.
        boolean beforeNewYear = calendar.get(Calendar.MONTH) < 2 && (lunarDay.contains("十一月") || lunarDay.contains("腊"));
        tv_time_line2_year.setText(LunarCalendar.cyclical(calendar.get(Calendar.YEAR) - (beforeNewYear ? 1 : 0))+"年");
        //grid01  命理排盘
        MainGridViewAdapter adapter_gv2 = new MainGridViewAdapter(mActivity, "2", 1);
        // Each grid gets its own adapter and label array; the string and int constructor arguments
        // differ per grid and are passed through as given.
        adapter_gv2.setList(text_gv_2);
        gv_2.setAdapter(adapter_gv2);
        gv_2.setFocusable(false);
        //grid02   八字算命
        MainGridViewAdapter adapter_gv3 = new MainGridViewAdapter(mActivity, "5", 2);
        adapter_gv3.setList(text_gv_3);
        gv_3.setAdapter(adapter_gv3);
        gv_3.setFocusable(false);
        //grid03   专家团队专业顾问
        MainGridViewAdapterone adapter_gv1 = new MainGridViewAdapterone(mActivity, "4");
        adapter_gv1.setList(text_gv_1);
        gv_1.setAdapter(adapter_gv1);
        gv_1.setFocusable(false);
        //grid04  寺庙神灵抽签
        MainGridViewAdaptertwo adapter_gv4 = new MainGridViewAdaptertwo(mActivity, "4", 1);
        adapter_gv4.setList(text_gv_4);
        gv_4.setAdapter(adapter_gv4);
        gv_4.setFocusable(false);
        //grid05  趣味占卜
        MainGridViewAdaptertwo adapter_gv5 = new MainGridViewAdaptertwo(mActivity, "6", 2);
        adapter_gv5.setList(text_gv_5);
        gv_5.setAdapter(adapter_gv5);
        gv_5.setFocusable(false);

        mMasterListModel = new MasterListModel();
        adapter = new ChoiceMasterAdapter(mActivity, false);
        adapter.setList(mMasterModels);
        ls_1.setAdapter(adapter);
        // Every grid and this list are made non-focusable in the same way.
        ls_1.setFocusable(false);

        ls_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes mMasterModels directly, so the list's order must
                // match the rows on screen; the user id read from that entry picks the detail
                // screen.
                MasterDetailsActivity.launch(getActivity(), mMasterModels.get(position).getUserId());
            }
        });
    }

    //头部Banner的点击由setPages中传入的监听处理
    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void initData() {
        // Starts the two home-screen requests; both replies return through AcdoStuffWithResult and
        // errors through AcdoError.
        getNetGetData(Urls.GETHOMEADLIST, advertisementModel,false);
        getData();
    }

    @OnClick({R.id.fr_main_mianfeiceshi_ll, R.id.fr_main_xinjindashi_ll, R.id.fr_main_huobaotuijian_ll,
            R.id.ib_Change_a_lot, R.id.fr_main_zodiac_horoscope_ll, R.id.fr_main_eight_of_divorce_ll,
            R.id.fr_main_number_ominous_ll, R.id.fr_main_license_plate_number_ll, R.id.fr_main_gv_3_1_ll,
            R.id.fr_main_gv_3_2_ll, R.id.fr_main_gv_3_3_ll, R.id.fr_main_gv_3_4_ll, R.id.fr_main_gv_3_5_ll,
            R.id.fr_main_guanyin_ll, R.id.fr_main_lvzu_ll, R.id.fr_main_huangdaxian_ll, R.id.fr_main_mazu_ll,
            R.id.fr_main_guanshengdi_ll, R.id.fr_main_yuelao_ll, R.id.fr_item_main_5_title1_ll, R.id.item_main_5_title2_ll,
            R.id.item_main_5_title3_ll, R.id.item_main_5_title4_ll, R.id.fr_main_xingmingpeidui_ll, R.id.fr_main_xuexiangpeidui,
            R.id.fr_main_xingzuopeidui_ll, R.id.fr_main_qqpeidui, R.id.fr_main_shengxiaopeidui_ll,
            R.id.fr_main_zougongjiemeng_ll, R.id.fr_main_renpinceshi_ll, R.id.fr_main_zhentaiyangshi_ll})
    public void onClick(View view) {
        // xUtils binds this method to each view id in the annotation. Most cases open
        // Main_Web_Activity with a URL from Urls and a title, leaving the last two arguments
        // empty, whereas the banner handler passes an image URL as the last one.
        switch (view.getId()) {
            case R.id.fr_main_mianfeiceshi_ll://免费测试
                Intent intent = new Intent();
                intent.setAction("action.Personalhomepage");
                // No screen opens here; the response is left to whichever receiver listens for the
                // action.Personalhomepage broadcast.
                getActivity().sendBroadcast(intent);//发送一条广播
                break;
            case R.id.fr_main_xinjindashi_ll://新晋大师
                // The title comes from titles[1]; the numbers 2 and 1 go to MasterlistActivity
                // unchanged, and the hot-recommend case below passes 3 instead of 2.
                MasterlistActivity.launch(getActivity(), titles[1], 2,1);
                break;
            case R.id.fr_main_huobaotuijian_ll://火爆推荐
                MasterlistActivity.launch(getActivity(), titles[2], 3,1);
                break;
            case R.id.ib_Change_a_lot://换一批大师
                // Asks for the next page of masters, wrapping back to page 1 after the last page.
                getData();
                break;
            case R.id.fr_main_zodiac_horoscope_ll://生肖运程
                Main_Web_Activity.launch(getActivity(), Urls.sxys, "生肖运程", "", "");
                break;
            case R.id.fr_main_eight_of_divorce_ll:
                Main_Web_Activity.launch(getActivity(), Urls.bzhh, "八字合婚", "", "");
                break;
            case R.id.fr_main_number_ominous_ll:
                Main_Web_Activity.launch(getActivity(), Urls.hmxj, "号码凶吉", "", "");
                break;
            case R.id.fr_main_license_plate_number_ll:
                Main_Web_Activity.launch(getActivity(), Urls.cpjx, "车牌号凶吉", "", "");
                break;
            case R.id.fr_main_gv_3_1_ll://八字算命
                Main_Web_Activity.launch(getActivity(), Urls.bzsm, "八字详批", "", "");
                break;
            case R.id.fr_main_gv_3_2_ll://前世是谁
                Main_Web_Activity.launch(getActivity(), Urls.Qsss, "前世是谁", "", "");
                break;
            case R.id.fr_main_gv_3_3_ll://日干论命
                Main_Web_Activity.launch(getActivity(), Urls.xmdf, "日干论命", "", "");
                break;
            case R.id.fr_main_gv_3_4_ll://三世书财运
                Main_Web_Activity.launch(getActivity(), Urls.ssscy, "三世书财运", "", "");
                break;
            case R.id.fr_main_gv_3_5_ll://称骨算命
                Main_Web_Activity.launch(getActivity(), Urls.Cgsm, "称骨算命", "", "");
                break;
            case R.id.fr_main_gv_3_6_ll://三世书财运
                Main_Web_Activity.launch(getActivity(), Urls.xmdf, "三世书财运", "", "");
                break;
            case R.id.fr_main_guanyin_ll:
                Main_Web_Activity.launch(getActivity(), Urls.gylq, "观音灵签", "", "");
                break;
            case R.id.fr_main_lvzu_ll:
                Main_Web_Activity.launch(getActivity(), Urls.lzlq, "吕祖灵签", "", "");
                break;
            case R.id.fr_main_huangdaxian_ll:
                Main_Web_Activity.launch(getActivity(), Urls.hdxlq, "黄大仙灵签", "", "");
                break;
            case R.id.fr_main_mazu_ll:
                Main_Web_Activity.launch(getActivity(), Urls.mzlq, "妈祖灵签", "", "");
                break;
            case R.id.fr_main_guanshengdi_ll:
                Main_Web_Activity.launch(getActivity(), Urls.gsdlq, "关圣帝灵签", "", "");
                break;
            case R.id.fr_main_yuelao_ll:
                Main_Web_Activity.launch(getActivity(), Urls.yllq, "月老灵签", "", "");
                break;
            case R.id.fr_item_main_5_title1_ll://姓名测试
                Main_Web_Activity.launch(getActivity(), Urls.bzsm, "姓名测试", "", "");
                break;
            case R.id.item_main_5_title2_ll://宝宝起名
                Main_Web_Activity.launch(getActivity(), Urls.bbqm, "宝宝起名", "", "");
                break;
            case R.id.item_main_5_title3_ll:// 公司测名
                Main_Web_Activity.launch(getActivity(), Urls.gscm, "公司测名", "", "");
                break;
            case R.id.item_main_5_title4_ll://生男生女
                Main_Web_Activity.launch(getActivity(), Urls.snsn, "生男生女", "", "");
                break;
            case R.id.fr_main_xingmingpeidui_ll://姓名配对
                Main_Web_Activity.launch(getActivity(), Urls.xmpd, "姓名配对", "", "");
                break;
            case R.id.fr_main_xuexiangpeidui://血型配对
                Main_Web_Activity.launch(getActivity(), Urls.xxpd, "血型配对", "", "");
                break;
            case R.id.fr_main_xingzuopeidui_ll://星座配对
                Main_Web_Activity.launch(getActivity(), Urls.xzpd, "星座配对", "", "");
                break;
            case R.id.fr_main_qqpeidui://QQ号码配对
                Main_Web_Activity.launch(getActivity(), Urls.qqpd, "qq号码配对", "", "");
                break;
            case R.id.fr_main_shengxiaopeidui_ll://生肖配对
                Main_Web_Activity.launch(getActivity(), Urls.sxpd, "生肖配对", "", "");
                break;
            case R.id.fr_main_zougongjiemeng_ll://周公解梦
                Main_Web_Activity.launch(getActivity(), Urls.zgjm, "周公解梦", "", "");
                break;
            case R.id.fr_main_renpinceshi_ll://人品测试
                Main_Web_Activity.launch(getActivity(), Urls.rpjsq, "人品测试", "", "");
                break;
            case R.id.fr_main_shengnanshengnv_ll://生男生女
                Main_Web_Activity.launch(getActivity(), Urls.snsn, "生男生女", "", "");
                break;
            case R.id.fr_main_zhentaiyangshi_ll://真太阳时
                Main_Web_Activity.launch(getActivity(), Urls.ztys, "真太阳时", "", "");
                break;
        }
    }

    /**
     * Does nothing for either request: the banner keeps its previous pages, and a master list
     * already cleared by getData stays empty until a later request succeeds.
     */
    @Override
    public void AcdoError(String error, Object ob) {

    }

    @Override
    public void AcdoStuffWithResult(Object ob) {
        // Replies are told apart only by runtime type, so an ad reply and a master reply can
        // arrive in either order.
        if (ob instanceof AdvertisementModel) {//网络请求获得顶部网络图片数据后临时存储
            advertisementModel = (AdvertisementModel) ob;
            // The banner shows one page per entry in this image list.
            networkImages = advertisementModel.getImages();
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, networkImages ,new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes three lists at once, so getadvurls, getData and
                    // getImages must be in the same order, with at least as many entries as there
                    // are banner images.
                    Main_Web_Activity.launch(getmActivity(), advertisementModel.getadvurls().get(position),
                            advertisementModel.getData().get(position).getTitle(),"", advertisementModel.getImages().get(position));
                }
            })
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    //设置指示器的方向
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);    //设置翻页的效果，不需要翻页效果可用不设
        }
        if (ob instanceof MasterListModel) {
            mMasterListModel = (MasterListModel) ob;
            // totalPages is taken from every reply, so the wrap point in getData follows the
            // server's latest page count.
            totalPages=mMasterListModel.getPageInfo().getTotalPages();
            // Refills the same list instance the adapter and the list click handler hold, so it
            // holds only the latest page even when two requests were out at once.
            mMasterModels.clear();
            // Each reply replaces the whole list, so only the latest page is shown.
            mMasterModels.addAll(mMasterListModel.getData());
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Reused by every getData call, which overwrites both keys, so the map only ever holds page
     * and limit.
     */
    Map<String,String> datamap=new HashMap<>();
    /**
     * Page cycle, worked through: with totalPages at 0 before any reply, 0 >= 0 resets
     * mCurrentPage to 0 and page 1 is requested. If the reply reports 3 pages, later calls request
     * 2, then 3, and then 3 >= 3 resets the counter so page 1 follows. If totalPages stays 0,
     * every call requests page 1.
     */
    public void getData() {
        //刷新大师列表，请求下一页数据，到最后一页后从头开始
        if (mCurrentPage >= totalPages) {
            mCurrentPage = 0;
        }
        // Empties the visible list before the request so old masters disappear while the next page
        // loads; the check avoids a redundant notify when the list is already empty.
        if (mMasterModels.size() > 0) {
            mMasterModels.clear();//数据列表清空
            adapter.notifyDataSetChanged();
        }
        mCurrentPage++;
        // The page number is sent as a decimal string, and limit fixes the request at three
        // masters per page.
        datamap.put("page",""+mCurrentPage);
        datamap.put("limit","3");
        // mMasterListModel is passed as the model the reply fills; the result comes back through
        // AcdoStuffWithResult.
        getNetPostData(Urls.GETMASTERLIST3,mMasterListModel,datamap);
    }


}
