/*
 * Shows the terms page in a WebView with JavaScript and DOM storage on, loading it only when
 * TransFunctions reports a connection. Each load, whether from onCreate or the refresh icon, goes
 * through startWebView. That method shows a loading dialog and installs a client that keeps links
 * in the view and closes the dialog when a page finishes. The btn_exit icon goes back, and
 * btn_back, bound through ButterKnife, finishes the activity.
 */
package com.elriza.transportation.View;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.vdx.animatedtoast.AnimatedToast;

public class PrivacyActivity extends AppCompatActivity {

    WebView webView;
    Loadingdialog loadingdialog;
    TransFunctions func;

    ImageView  btn_back,btn_refresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Binds the @OnClick handler below; the layout must contain a view with id btn_back or
        // binding fails.
        ButterKnife.bind(this);

        func=new TransFunctions(this);

        btn_back = (ImageView)findViewById(R.id.btn_exit);
        btn_refresh = (ImageView)findViewById(R.id.btn_refresh);



        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // When offline no dialog is shown and the WebView stays blank until a refresh succeeds.
        if (func.isOnline()) {
            String url = "https://www.transit-portal.example/terms";
            startWebView(url);
        } else {
            AnimatedToast.Warning(PrivacyActivity.this, "Warning","Please check your internet connection!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (func.isOnline()) {
                    startWebView("https://www.transit-portal.example/terms");
                } else {
                    AnimatedToast.Warning(PrivacyActivity.this, "Warning","Please check your internet connection!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                }
            }
        });

    }

    /**
     * Every call shows a new dialog and replaces the client, so the field always holds the most
     * recent dialog for onPageFinished to dismiss.
     */
    private void startWebView(String url) {
        loadingdialog = Loadingdialog.show(PrivacyActivity.this,
                "connecting",
                true, true);

        //Set web view client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keep navigation inside this WebView
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("URL_STATUS"+url);
                // Clearing history on each finished page leaves no back entries inside the
                // WebView, including after links followed within it.
                webView.clearHistory();
                loadingdialog.dismiss();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Reached through the binding class's debounced listener on btn_back.
     */
    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
