/*
 * Shows a PDF in a WebView by inserting the PDF_URL argument into the pdf_view_format string and
 * loading the result, with a progress dialog while the page loads. onCreate reads the argument.
 * onViewCreated sets FLAG_SECURE on the activity window, builds the toolbar and then calls
 * setupViews, which configures the WebView, its client and the dialog before starting the load.
 * The client shows the dialog when a page starts and dismisses it when the page finishes; a
 * main-frame load error also dismisses it and pops this fragment.
 */
package com.drametor.agro.fragment.pdfViewerFragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;

@SuppressLint("SetJavaScriptEnabled")
public class PdfViewerFragment extends BaseFragment {

    public final static String TAG = PdfViewerFragment.class.getName();

    /**
     * Created in setupViews after the client is set, but the client's callbacks only fire after
     * the loadUrl at the end of setupViews, by which time it exists.
     */
    private ProgressDialog progressDialog;
    private WebView webView;

    /**
     * Stays null when the arguments lack PDF_URL.
     */
    String pdfUrl;

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checked because a main-frame error may already have dismissed the dialog.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Remove the viewer's toolbar from the loaded page
                view.loadUrl("javascript:(function() { "
                        + "document.querySelector('[role=\"toolbar\"]').remove();})()");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown for every page start; being non-cancelable, it stays until onPageFinished
                // or a main-frame error closes it.
                progressDialog.show();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A load error of the page itself closes the viewer, with its progress dialog, and
                // returns to the previous screen; a failed part of the page is left to the page.
                if (request.isForMainFrame()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    popFragment(TAG);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only calls super, so HTTP error responses neither dismiss the dialog nor close
                // the viewer.
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
    }

    private void setupViews(View rootView) {
        webView = rootView.findViewById(R.id.webView1);
        // Required by the script that onPageFinished runs to remove the toolbar.
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is attached before loadUrl so the very first load triggers its callbacks.
        setupWebViewClient();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getString(R.string.pdf));
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        // Back presses cannot close the dialog; only the client's callbacks dismiss it.
        progressDialog.setCancelable(false);
        // pdfUrl is inserted into the pdf_view_format string resource, and that formatted address
        // is what the WebView loads.
        webView.loadUrl(String.format(getString(R.string.pdf_view_format),pdfUrl));
    }

    @Override
    public void loadData() {
        // Pops this viewer; the toolbar back arrow calls this.
        popFragment(PdfViewerFragment.TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or no PDF_URL key, pdfUrl is left null.
        if (getArguments() != null && getArguments().containsKey("PDF_URL")) {
            pdfUrl = getArguments().getString("PDF_URL");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdfviewer, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // The flag is set on the hosting activity's window, so it keeps the whole activity,
            // not only this view, out of screenshots.
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.pdf));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Called last, after the toolbar exists, because it starts the page load.
        setupViews(view);

    }

    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }
}
