/*
 * Full-screen activity version of the four-row menu: customer service, website, fan page and hide.
 * onCreate inflates the layout by resource name and reads the "AccountVists" preferences to choose
 * the skin, show the red dot and hide the fan-page row. It then loads the SDK params, rebuilds the
 * three URL bases from "ML_Service_Url", and gives each row a listener that holds this activity.
 * Those listeners read and write the package-private fields here (menuVisible, sdkParams, the
 * URLs, logTag) and finish the activity when done. The back key refreshes the menu visibility
 * through MLMUSDK before default handling.
 */
package com.melredor.menusdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.utils.ResourceHelper;

public class MultipleMenuActivity extends Activity {

    /**
     * Set by the row listeners before they act: true for website and fan page, false for hide and
     * customer service.
     */
    boolean menuVisible = true;
    private SharedPreferences prefs;
    private ImageView red;
    private String channel;
    /**
     * Assigned in onCreate after the skin setup and before getServiceUrl and the listeners need
     * it. WebsiteClickListener and FanpageClickListener test it for "Lounge_Id".
     */
    MLSDKParams sdkParams;
    private LinearLayout bk_zhuangpan;
    private ImageView img_1, img_2, img_3, img_4;
    private TextView txt_1, txt_2, txt_3, txt_4;

    String webUrl = "https://www.menu-portal.example/Info/web_";
    String fbUrl = "https://www.menu-portal.example/Info/fb_";
    String cafeUrl = "https://www.menu-portal.example/Info/cafe_";

    /**
     * 获取客服SDK的URL
     */
    private String getServiceUrl() {
        // Returns null when sdkParams is still unset or lacks the key, so it only gives a value
        // after onCreate has assigned sdkParams.
        if (sdkParams != null && sdkParams.contains("ML_Service_Url")) {
            return sdkParams.getString("ML_Service_Url");
        }
        return null;
    }

    /**
     * Tag used by this activity's row listeners for their log lines.
     */
    String logTag = "MultipleMenuActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.activity_multiple_menu"));

        LinearLayout ll_website = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this,"R.id.ll_website"));
        LinearLayout ll_fanpage = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this,"R.id.ll_fanpage"));
        LinearLayout ll_hide = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this,"R.id.ll_hide"));
        red = (ImageView) findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_kf_red_dian"));
        LinearLayout ll_kefu = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this,"R.id.ll_kefu"));
        prefs = getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
        // Read once at creation; the red dot is not updated while the activity is open.
        final int msgRedCount = prefs.getInt("msgRedCount", 0);
        String currChannel = "" + MLSDK.getInstance().getCurrChannel();
        // Keeps only the first five characters of a longer channel, for example "1234567" becomes
        // "12345". A channel of five or fewer characters leaves the field null.
        if (currChannel.length() > 5) {
            channel = currChannel.substring(0, 5);
        }

        // Any exception in this block, such as a view missing from the layout, is swallowed.
        // Changes made before the failure stay in place, and onCreate continues.
        try {

            img_1 = (ImageView)findViewById(ResourceHelper.getIdentifier(this,"R.id.ml_img_service_1"));
            img_2 = (ImageView)findViewById(ResourceHelper.getIdentifier(this,"R.id.ml_img_page_1"));
            img_3 = (ImageView)findViewById(ResourceHelper.getIdentifier(this,"R.id.ml_img_fb_1"));
            img_4 = (ImageView)findViewById(ResourceHelper.getIdentifier(this,"R.id.ml_img_hide_1"));
            bk_zhuangpan = (LinearLayout)findViewById(ResourceHelper.getIdentifier(this,"R.id.ml_bk_zhuangpan"));

            txt_1 = (TextView)findViewById(ResourceHelper.getIdentifier(this,"R.id.ml_txt_service_1"));
            txt_2 = (TextView)findViewById(ResourceHelper.getIdentifier(this,"R.id.ml_txt_page_1"));
            txt_3 = (TextView)findViewById(ResourceHelper.getIdentifier(this,"R.id.ml_txt_fb_1"));
            txt_4 = (TextView)findViewById(ResourceHelper.getIdentifier(this,"R.id.ml_txt_hide_1"));
            // The slg skin is used only for loginMode "korea_slg" or "fanti". Any other value,
            // including a missing key, keeps the layout's default look.
            if (prefs.getString("loginMode", "").equals("korea_slg") || prefs.getString("loginMode", "").equals("fanti")) {
                //使用slg界面
                bk_zhuangpan.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.bg_pan_slg"));
                img_1.setImageResource(ResourceHelper.getIdentifier(this,"R.drawable.iocn_kefu_slg"));
                img_2.setImageResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_fb_icon_slg"));
                img_3.setImageResource(ResourceHelper.getIdentifier(this,"R.drawable.icon_zhuye_slg"));
                img_4.setImageResource(ResourceHelper.getIdentifier(this,"R.drawable.icon_hide_slg"));

                // Every label in the slg skin gets the same color, rgb(142, 136, 86).
                txt_1.setTextColor(Color.rgb(0x8e, 0x88, 0x56));
                txt_2.setTextColor(Color.rgb(0x8e, 0x88, 0x56));
                txt_3.setTextColor(Color.rgb(0x8e, 0x88, 0x56));
                txt_4.setTextColor(Color.rgb(0x8e, 0x88, 0x56));

                // Only the fb icon and label are hidden inside the slg skin. The whole fan-page
                // row is hidden separately below, for every skin.
                if(prefs.getString("showFBIcon", "").equals("false")) {
                    img_3.setVisibility(View.INVISIBLE);
                    txt_3.setVisibility(View.INVISIBLE);
                }
            }

        } catch(Exception e) {
        }


        // Must come before the getServiceUrl check below, which reads this field.
        sdkParams = MLSDK.getInstance().getSDKParams();

        // The red dot appears only when the stored count is positive; the default 0 leaves the
        // layout's own visibility.
        if (msgRedCount > 0) {
            red.setVisibility(View.VISIBLE);
        }

        // INVISIBLE keeps the row's space, so the other rows do not shift.
        if (prefs.getString("showFBIcon", "").equals("false")) {
            ll_fanpage.setVisibility(View.INVISIBLE);
        }

        // 游戏自助客服
        ll_kefu.setOnClickListener(new KefuClickListener(this));

        //sdk 获取客服URL
        if (getServiceUrl() != null && getServiceUrl().startsWith("http")) {
            String serviceUrl = getServiceUrl();
            webUrl = serviceUrl + "/Info/web_";
            fbUrl = serviceUrl + "/Info/fb_";
            cafeUrl = serviceUrl + "/Info/cafe_";
        }
        // 游戏官网按钮
        ll_website.setOnClickListener( new WebsiteClickListener(this));

        // 游戏粉絲团按钮
        ll_fanpage.setOnClickListener(new FanpageClickListener(this));
        //游戏主界面
        ll_hide.setOnClickListener(new HideClickListener(this));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key triggers the refresh; super.onKeyDown still runs for every key, so
            // default back handling continues.
            MLMUSDK.getInstance().setMenuViewVis();

        }
        return super.onKeyDown(keyCode, event);
    }

}
