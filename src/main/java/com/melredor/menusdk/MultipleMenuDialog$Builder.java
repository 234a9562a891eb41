/*
 * Builds the four-row menu as a non-cancelable dialog instead of an activity. The caller passes
 * four DialogInterface listeners through setPositiveButton and then calls createCommon.
 * createCommon inflates the layout and applies the skin, red dot and fan-page visibility from the
 * "AccountVists" preferences. It also stores the SDK params in the static field, rebuilds the URL
 * bases from "ML_Service_Url", and attaches a Builder*ClickListener only to rows whose caller
 * listener is non-null. Those row listeners work on this builder's package-private fields, and
 * none of them dismisses the dialog.
 */
package com.melredor.menusdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.utils.ResourceHelper;

public class MultipleMenuDialog$Builder {
    private String label;
    private View contentView;
    private LinearLayout bk_zhuangpan;
    private ImageView img_1, img_2, img_3, img_4;
    private TextView txt_1, txt_2, txt_3, txt_4;
    LinearLayout ll_website;
    LinearLayout ll_fanpage, ll_kefu, ll_hide;
    private ImageView red;
    private String channel;
    private SharedPreferences prefs;
    /**
     * Caller listeners, each called with the dialog and BUTTON_POSITIVE before its row's own
     * action. A null listener leaves its row with no click handler.
     */
    DialogInterface.OnClickListener kefuListener, websiteListener, fanpageListener, hideListener;
    /**
     * Static, so all builders share it. It stays null until the first createCommon, each call
     * overwrites it, and the row listeners and getServiceUrl read it.
     */
    public static MLSDKParams params;
    /**
     * Created in createCommon and passed to the caller listeners as their DialogInterface.
     */
    MultipleMenuDialog dialog;

    /**
     * URL bases. The row listeners add the channel in local strings, so these are only changed by
     * the service-URL rewrite in createCommon.
     */
    String webUrl = "https://www.menu-portal.example/Info/web_";
    String fbUrl = "https://www.menu-portal.example/Info/fb_";
    String cafeUrl = "https://www.menu-portal.example/Info/cafe_";

    /**
     * 获取客服SDK的URL
     */
    public static String getServiceUrl() {
        // Reads the shared static params, so it returns null before any createCommon or when
        // "ML_Service_Url" is absent.
        if (params != null && params.contains("ML_Service_Url")) {
            return params.getString("ML_Service_Url");
        }
        return null;
    }

    String logTag = "MultipleMenuDialog";
    /**
     * 在按钮按下之前操作
     */

    public MultipleMenuDialog$Builder setPositiveButton(
            DialogInterface.OnClickListener kefuListener,
            DialogInterface.OnClickListener websiteListener,
            DialogInterface.OnClickListener fanpageListener,
            DialogInterface.OnClickListener
                    hideListener) {
        // Replaces all four listeners at once, and nulls are accepted. Only rows wired by a later
        // createCommon see the new listeners.
        this.kefuListener = kefuListener;
        this.websiteListener = websiteListener;
        this.fanpageListener = fanpageListener;
        this.hideListener = hideListener;
        return this;
    }
    /**
     * Set by the row listeners: true for website and fan page, false for hide and customer
     * service.
     */
    boolean menuVisible = true;
    Context context;

    public MultipleMenuDialog$Builder(Context context, String CharacterName,
                                      String CharacterID, String CharacterGrade) {
        // This context inflates the layout, reads the preferences, and starts the URL activities
        // from the row listeners.
        this.context = context;
        this.label = CharacterName;
    }

    public MultipleMenuDialog$Builder(Context context) {
        this.context = context;
    }

   public MultipleMenuDialog createCommon() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If anything in this block throws, the stack trace is printed and execution goes on with
        // whatever fields were already set.
        try {
            dialog = new MultipleMenuDialog(context,
                    ResourceHelper.getIdentifier(context, "R.style.Dialog_tt"));
            // 这里把Dialog_layout中的控件，如button,Textview找到直接设置就行
            contentView = inflater.inflate(
                    ResourceHelper.getIdentifier(context,"R.layout.activity_multiple_menu"), null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ll_website = (LinearLayout) contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ll_website"));
            ll_fanpage = (LinearLayout) contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ll_fanpage"));
            ll_hide = (LinearLayout) contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ll_hide"));
            red = (ImageView) contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.hw_kf_red_dian"));
            ll_kefu = (LinearLayout) contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ll_kefu"));

            // Same preferences file and keys as MultipleMenuActivity, so both forms of the menu
            // look alike.
            prefs = context.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
            final int msgRedCount = prefs.getInt("msgRedCount", 0);
            String currChannel = "" + MLSDK.getInstance().getCurrChannel();

            // Refreshed on every build, before the service-URL check and the row listeners read
            // it.
            params = MLSDK.getInstance().getSDKParams();
            // Keeps the first five characters of a longer channel; five or fewer leaves the field
            // unset.
            if (currChannel.length() > 5) {
                channel = currChannel.substring(0, 5);
            }

            // Failures while finding or skinning these views are swallowed silently, and the red
            // dot and fan-page steps below still run.
            try {

                //加载不同風格元件
                img_1 = (ImageView)contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ml_img_service_1"));
                img_2 = (ImageView)contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ml_img_page_1"));
                img_3 = (ImageView)contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ml_img_fb_1"));
                img_4 = (ImageView)contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ml_img_hide_1"));
                bk_zhuangpan = (LinearLayout)contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ml_bk_zhuangpan"));

                txt_1 = (TextView)contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ml_txt_service_1"));
                txt_2 = (TextView)contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ml_txt_page_1"));
                txt_3 = (TextView)contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ml_txt_fb_1"));
                txt_4 = (TextView)contentView.findViewById(ResourceHelper.getIdentifier(context,"R.id.ml_txt_hide_1"));

                // The slg skin is used only for loginMode "korea_slg" or "fanti"; other values,
                // including a missing key, keep the default look.
                if (prefs.getString("loginMode", "").equals("korea_slg") || prefs.getString("loginMode", "").equals("fanti")) {
                    //使用slg界面
                    bk_zhuangpan.setBackgroundResource(ResourceHelper.getIdentifier(context,"R.drawable.bg_pan_slg"));
                    img_1.setImageResource(ResourceHelper.getIdentifier(context,"R.drawable.iocn_kefu_slg"));
                    img_2.setImageResource(ResourceHelper.getIdentifier(context,"R.drawable.hw_fb_icon_slg"));
                    img_3.setImageResource(ResourceHelper.getIdentifier(context,"R.drawable.icon_zhuye_slg"));
                    img_4.setImageResource(ResourceHelper.getIdentifier(context,"R.drawable.icon_hide_slg"));

                    txt_1.setTextColor(Color.rgb(0x8e, 0x88, 0x56));
                    txt_2.setTextColor(Color.rgb(0x8e, 0x88, 0x56));
                    txt_3.setTextColor(Color.rgb(0x8e, 0x88, 0x56));
                    txt_4.setTextColor(Color.rgb(0x8e, 0x88, 0x56));

                    // Inside the slg skin only the fb icon and label are hidden; the row itself is
                    // hidden below for every skin.
                    if(prefs.getString("showFBIcon", "").equals("false")) {
                        img_3.setVisibility(View.INVISIBLE);
                        txt_3.setVisibility(View.INVISIBLE);
                    }
                }

            } catch(Exception e) {
            }


            // The red dot appears only for a positive stored count; the default 0 leaves the
            // layout's own visibility.
            if (msgRedCount > 0) {
                red.setVisibility(View.VISIBLE);
            }
            // INVISIBLE keeps the row's layout space, so the other rows keep their places.
            if (prefs.getString("showFBIcon", "").equals("false")) {
                ll_fanpage.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //sdk 获取客服URL
        if (getServiceUrl() != null && getServiceUrl().startsWith("http")) {
            String serviceUrl = getServiceUrl();
            webUrl = serviceUrl + "/Info/web_";
            fbUrl = serviceUrl + "/Info/fb_";
            cafeUrl = serviceUrl + "/Info/cafe_";
        }

        // 游戏自助客服
        if (kefuListener != null) {
            ll_kefu.setOnClickListener(new BuilderKefuClickListener(this));
        }
        //游戏官网
        if (websiteListener != null) {
            ll_website.setOnClickListener( new BuilderWebsiteClickListener(this));
        }
        // 游戏粉絲团
        if (fanpageListener != null) {
            ll_fanpage.setOnClickListener(new BuilderFanpageClickListener(this));
        }
        //游戏主界面
        if (hideListener != null) {
            ll_hide.setOnClickListener(new BuilderHideClickListener(this));
        }

        // The back key and outside touches cannot close the dialog. Closing is left to the
        // caller's listeners, which get the dialog as their first argument.
        dialog.setCancelable(false);//返回键无效
        dialog.setCanceledOnTouchOutside(false);//点击外部无效
        dialog.setContentView(contentView);
        return dialog;
    }

}
