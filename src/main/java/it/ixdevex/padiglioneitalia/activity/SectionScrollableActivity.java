/*
 * Pages through the HTML files listed in R.array.html with a ViewPager, one WebView per page,
 * under a row of six tab labels. Tapping a label only moves the pager. The pager's page-change
 * listener then calls changeSection, so swipes and taps follow one path. changeSection moves the
 * green colour and an underline sized to the label's text from the previous label to the new one.
 * select and view_select keep the current index and label between calls. Two page transformers are
 * declared alongside the activity.
 */
package it.ixdevex.padiglioneitalia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import it.ixdevex.padiglioneitalia.R;
import it.ixdevex.padiglioneitalia.utils.Utils;

@SuppressLint("NewApi")
public class SectionScrollableActivity extends ActionBarActivity implements View.OnClickListener {

    private static final String TAG = SectionScrollableActivity.class.getSimpleName();

    private ActionBar actionBar;

    private TextView section1, section2, section3, section4, section5, section6, view_select;

    private ViewPager viewPager;

    private TypedArray section;

    private Drawable d_select, d_unselect;

    private Paint textPaint;

    private Rect bounds;

    private int select, stroke;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_scroll_page);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (Utils.isLGDevice()) {
            actionBar.setTitle(getResources().getString(R.string.text_title));
        } else {
            actionBar.setTitle(Html.fromHtml("<font color='#00934A'>"
                    + getResources().getString(R.string.text_title) + "</font>"));
        }

        select = 0;

        section = getResources().obtainTypedArray(R.array.html);
        bounds = new Rect();
        // Thickness, in pixels, of both the selected and the unselected underline bars.
        stroke = getResources().getInteger(R.dimen.section_inidicator_stroke);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // The current page is set before the listener is attached, so startup does not call
        // changeSection; the first label is highlighted by hand below.
        viewPager.setCurrentItem(select);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Fires for both swipes and label taps and keeps the tab row in step with the
                // visible page.
                changeSection(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        section1 = (TextView) findViewById(R.id.textViewSection1);
        section2 = (TextView) findViewById(R.id.textViewSection2);
        section3 = (TextView) findViewById(R.id.textViewSection3);
        section4 = (TextView) findViewById(R.id.textViewSection4);
        section5 = (TextView) findViewById(R.id.textViewSection5);
        section6 = (TextView) findViewById(R.id.textViewSection6);

        d_unselect = getResources().getDrawable(R.color.tab_viewpager);
        // setCompoundDrawables uses these explicit bounds rather than intrinsic ones, giving each
        // unselected label a bar 1 pixel wide and stroke pixels tall.
        d_unselect.setBounds(0, 0, 1, stroke);

        d_select = getResources().getDrawable(R.color.green);
        d_select = getResources().getDrawable(R.drawable.underline);

        view_select = section1;
        view_select.setTextColor(getResources().getColor(R.color.green));

        textPaint = view_select.getPaint();
        // Measures the label's rendered text so the underline spans exactly the text. For example,
        // text measuring 120 px gives a bar of 120 by stroke.
        textPaint.getTextBounds((String) view_select.getText(), 0, view_select.getText().length(), bounds);

        d_select.setBounds(0, 0, bounds.width(), stroke);

        // One d_select instance is moved from label to label; changeSection resets its bounds for
        // each new label before attaching it.
        view_select.setCompoundDrawables(null, null, null, d_select);

        section2.setCompoundDrawables(null, null, null, d_unselect);
        section3.setCompoundDrawables(null, null, null, d_unselect);
        section4.setCompoundDrawables(null, null, null, d_unselect);
        section5.setCompoundDrawables(null, null, null, d_unselect);
        section6.setCompoundDrawables(null, null, null, d_unselect);

        Utils.addFont(this, section1, "MuseoSans_500.otf");
        Utils.addFont(this, section2, "MuseoSans_500.otf");
        Utils.addFont(this, section3, "MuseoSans_500.otf");
        Utils.addFont(this, section4, "MuseoSans_500.otf");
        Utils.addFont(this, section5, "MuseoSans_500.otf");
        Utils.addFont(this, section6, "MuseoSans_500.otf");

        section1.setOnClickListener(this);
        section2.setOnClickListener(this);
        section3.setOnClickListener(this);
        section4.setOnClickListener(this);
        section5.setOnClickListener(this);
        section6.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply closes the screen.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each label only moves the pager to its page; the highlight follows through
        // onPageSelected.
        switch (id) {
            case R.id.textViewSection1:
                viewPager.setCurrentItem(0);
                break;

            case R.id.textViewSection2:
                viewPager.setCurrentItem(1);
                break;

            case R.id.textViewSection3:
                viewPager.setCurrentItem(2);
                break;

            case R.id.textViewSection4:
                viewPager.setCurrentItem(3);
                break;

            case R.id.textViewSection5:
                viewPager.setCurrentItem(4);
                break;

            case R.id.textViewSection6:
                viewPager.setCurrentItem(5);
                break;
            default:
                break;
        }

    }

    private void changeSection(int index) {
        // Repeated selection of the current index is ignored. The old label gets the default text
        // colour and the thin unselected bar back, and the new label turns green and gets the
        // shared bar resized to its text width.
        if (index != select) {
            select = index;
            int resource = index + 1;
            // Turns the zero-based page into a label id by name: page 2 looks up
            // "textViewSection3". This relies on the label ids being numbered in page order.
            int id = getResources().getIdentifier("textViewSection" + resource, "id", getPackageName());
            TextView view = (TextView) findViewById(id);
            view_select.setTextColor(getResources().getColor(android.R.color.primary_text_light));
            view_select.setCompoundDrawables(null, null, null, d_unselect);
            view.setTextColor(getResources().getColor(R.color.green));
            textPaint = view.getPaint();
            textPaint.getTextBounds((String) view.getText(), 0, view.getText().length(), bounds);
            d_select.setBounds(0, 0, bounds.width(), stroke);
            view.setCompoundDrawables(null, null, null, d_select);
            view_select = view;
        }
    }

    /**
     * Creates a WebView for each page on demand and removes it when the pager releases that page.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        public ImagePagerAdapter() {

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((WebView) object);
        }

        @Override
        public int getCount() {
            // The page count is the length of R.array.html, so it does not follow the number of
            // tab labels.
            return section.length();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Context context = SectionScrollableActivity.this;
            // A fresh WebView is built each time a page is instantiated, so a page that was
            // destroyed reloads its file when it comes back into range.
            WebView webView = new WebView(context);
            String path = section.getString(position);

            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setAllowFileAccess(true);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Defers to the default behaviour, so links open inside the page's own
                    // WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }

            });
            // Each array entry is a path relative to the app's html assets folder.
            webView.loadUrl("file:///android_asset/html/" + path);
            ((ViewPager) container).addView(webView, 0);
            return webView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are compared by identity with the WebView returned from instantiateItem.
            return view == ((WebView) object);
        }
    }

    /**
     * Shrinks and fades pages as they move away from the centre, using ViewHelper so the
     * properties can be set on older Android versions.
     */
    public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        private static float MIN_SCALE = 0.5f;
        private static float MIN_ALPHA = 0.7f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                ViewHelper.setAlpha(view, 0);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as
                // well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example: at position 0.25 the scale is 0.75, so the margins are 12.5% of the
                // height and width. The alpha is 0.7 + (0.25 / 0.5) × 0.3 = 0.85. From position
                // 0.5 outward the scale stays at 0.5 and the alpha at 0.7.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // Shifts the shrunken page back toward the centre: rightward for pages to the
                    // left, leftward for pages to the right.
                    ViewHelper.setTranslationX(view, horzMargin - vertMargin / 2);
                } else {
                    ViewHelper.setTranslationX(view, -horzMargin + vertMargin / 2);
                }
                // Scale the page down (between MIN_SCALE and 1)
                ViewHelper.setScaleX(view, scaleFactor);
                ViewHelper.setScaleY(view, scaleFactor);
                // Fade the page relative to its size.
                ViewHelper.setAlpha(view, MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)
                        * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                ViewHelper.setAlpha(view, 0);
            }
        }
    }

    /**
     * Sets page alpha from its distance to the nearest whole page offset.
     */
    public class AlphaTransformer implements ViewPager.PageTransformer {

        private final float alphaStart;

        public AlphaTransformer(float alphaStart) {
            this.alphaStart = 1 - alphaStart;
        }

        public void transformPage(View page, float position) {
            // Example: position 0 gives alpha 1, ±0.5 gives 0.5, and ±1 gives 0, so a page fades
            // out as it reaches a full page away.
            float normalizedposition = Math.abs(Math.abs(position) - 1);
            ViewHelper.setAlpha(page, normalizedposition);
        }

    }

}
