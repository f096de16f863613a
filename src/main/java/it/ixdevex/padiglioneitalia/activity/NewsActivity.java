/*
 * Shows saved news items as a list in a sliding left pane, and the chosen item's date, title and
 * HTML body in a WebView beside it. onCreate reads a starting index and a notification flag from
 * the intent extras, configures the WebView, and then init loads the cached list, builds the
 * adapter and renders the starting item. After that, onItemClick re-renders whenever a different
 * row is tapped. The adapter's selected position decides both which row is highlighted and whether
 * a tap reloads the page. Up and Back first reveal the list pane and only leave on a second press.
 */
package it.ixdevex.padiglioneitalia.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.ixdevex.padiglioneitalia.R;
import it.ixdevex.padiglioneitalia.utils.NewsXmlParser.News;
import it.ixdevex.padiglioneitalia.utils.PILog;
import it.ixdevex.padiglioneitalia.utils.Utils;

import java.util.ArrayList;

public class NewsActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Log tag used by PILog in onItemClick.
     */
    private static final String TAG = NewsActivity.class.getSimpleName();
    /**
     * Base URL for every loadDataWithBaseURL call, so the relative href in CSS_TAG resolves to
     * style_news.css inside the app's html/css assets.
     */
    private static final String CSS_PATH = "file:///android_asset/html/css/";
    /**
     * Prepended to each generated page so the stylesheet applies to the date, title and content
     * markup that follows.
     */
    private static final String CSS_TAG = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style_news.css\" />";

    private ActionBar actionBar;

    private WebView webView;

    private ListView list;

    private SlidingPaneLayout slidingLayout;

    private NewsListAdapter adapter;

    private ArrayList<News> news;

    /**
     * Index of the item shown at start, taken from the "index" extra (default 0); after startup
     * the adapter tracks the selection instead.
     */
    private int position;

    private ProgressBar pb;

    /**
     * True when the "isNotification" extra says so; leaving the screen then opens HomepageActivity
     * instead of just finishing.
     */
    private boolean isNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_page);

        position = 0;
        isNotification = false;

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            position = bundle.getInt("index", 0);
            isNotification = bundle.getBoolean("isNotification", false);
        }

        pb = (ProgressBar) findViewById(R.id.progressBarNewsDetails);
        webView = (WebView) findViewById(R.id.webViewNews);
        list = (ListView) findViewById(R.id.left_pane);
        slidingLayout = (SlidingPaneLayout) findViewById(R.id.sp);
        // A transparent fade colour keeps the detail pane from being dimmed while the list pane
        // slides over it.
        slidingLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // LG devices get a plain title; on other devices the title is wrapped in a green font tag
        // and rendered with Html.fromHtml.
        if(Utils.isLGDevice()) {
            actionBar.setTitle(getResources().getString(R.string.text_news));
        }else{
            actionBar.setTitle(Html.fromHtml("<font color='#00934A'>" + getResources().getString(R.string.text_news) + "</font>"));
        }
        // setWebView runs before init, so the client that hides the progress bar is in place
        // before the first page is loaded.
        setWebView();
        init();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The first press of Up only opens the list pane; a press while it is already open
                // leaves the screen. The method still returns the superclass result afterwards.
                if (!slidingLayout.isOpen()) {
                    slidingLayout.openPane();
                } else {
                    if(isNotification){
                        startHomepage();
                    }else {
                        finish();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the homepage and then finishes this activity, so the news screen does not stay under
     * it.
     */
    private void startHomepage(){
        Intent intent = new Intent(this, HomepageActivity.class);
        startActivity(intent);
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // Same two-step behaviour as the Up button: reveal the list first, leave on the next
        // press.
        if (!slidingLayout.isOpen()) {
            slidingLayout.openPane();
        } else {
            if(isNotification){
                startHomepage();
            }else{
                finish();
            }
        }
    }

    private void init() {

        // Reads the list cached under the key "list_news". If nothing is stored, no adapter or
        // click listener is set, and the list and web view stay empty.
        news = (ArrayList<News>) Utils.loadObjectData(this, "list_news");
        if (news != null) {
            adapter = new NewsListAdapter(this, R.layout.list_news_item, R.id.textViewData, news);
            // The adapter has to know the starting index before the list binds, so the matching
            // row is drawn highlighted.
            adapter.setCurrentSelected(position);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);
            News news_item = news.get(position);
            // The page is built from the date as h1, the title as h2, then the item's content
            // inserted as raw HTML, all after the stylesheet link.
            String description = CSS_TAG + "<body>"+"<h1>" + news_item.date + "</h1>" +"<h2>" + news_item.title + "</h2>"+ news_item.content +"</body>";
            webView.loadDataWithBaseURL(CSS_PATH,description , "text/html", "UTF-8", null);
        }

    }

    private void setWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= 11) {
            // From API 11 on, the WebView is drawn with a software layer.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link tapped in the article is handed to an external app through
                // ACTION_VIEW.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app opens this link, so the news stays as it is.
                }
                // Returning true stops the WebView from navigating itself, so the article stays
                // loaded whether or not an app opened the link.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner after each load finishes, including loads started later by
                // onItemClick.
                pb.setVisibility(View.GONE);
            }

            // Load errors are ignored: nothing is shown and the superclass is not called.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int currentPosition = adapter.getCurrentSelected();
        // Tapping the row already shown does nothing, and the pane stays open. Any other row is
        // highlighted, rendered with the same markup as in init, and the pane closes to reveal it.
        if (position != currentPosition) {
            adapter.setCurrentSelected(position);
            // Redraws the rows so the old selection loses its colours and the new one gains them.
            adapter.notifyDataSetChanged();
            String description = CSS_TAG + "<body>"+"<h1>" + news.get(position).date + "</h1>" +"<h2>" + news.get(position).title + "</h2>" + news.get(position).content +"</body>";
            PILog.d(TAG,description);
            webView.loadDataWithBaseURL(CSS_PATH,description , "text/html", "UTF-8", null);
            slidingLayout.closePane();
        }

    }

    /**
     * Adapter over the shared news list that remembers one selected index and colours that row
     * differently.
     */
    private class NewsListAdapter extends ArrayAdapter<News> {

        private int positionSelected;
        private int resource, resourceId;
        /**
         * Same list object as the activity's news field; getCount and getItem read it directly.
         */
        private ArrayList<News> news;
        private Context context;

        public NewsListAdapter(Context context, int resource, int resourceId, ArrayList<News> news) {
            super(context, resource, resourceId, news);
            this.context = context;
            this.resource = resource;
            this.resourceId = resourceId;
            this.news = news;
        }

        public int getCount() {
            return news.size();
        }

        public News getItem(int position) {
            return news.get(position);
        }

        public void setCurrentSelected(int pos) {
            positionSelected = pos;
        }

        public int getCurrentSelected() {
            return positionSelected;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final News newsItem = news.get(position);
            // Fonts are applied only when a row is first inflated; recycled rows reuse the holder
            // stored in the view's tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) NewsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(resource, null);
                holder = new ViewHolder();
                holder.date = (TextView) convertView.findViewById(R.id.textViewData);
                holder.title = (TextView) convertView.findViewById(R.id.textViewTitle);
                Utils.addFont(NewsActivity.this, holder.date, "MuseoSans-300.otf");
                Utils.addFont(NewsActivity.this, holder.title, "MuseoSans_500.otf");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.date.setText(newsItem.date);
            holder.title.setText(newsItem.title);
            // Colours are set on every bind, because a recycled row may have been the selected one
            // before. The selected row gets a black date and a green title; other rows get a grey
            // date and a black title.
            if (position == positionSelected) {
                holder.date.setTextColor(Color.BLACK);
                holder.title.setTextColor(getResources().getColor(R.color.green));
            } else {
                holder.date.setTextColor(Color.GRAY);
                holder.title.setTextColor(Color.BLACK);
            }

            return convertView;
        }

    }

    /**
     * Caches the two text views of a row so getView does not call findViewById on recycled rows.
     */
    static class ViewHolder {
        private TextView date;
        private TextView title;
    }

}
