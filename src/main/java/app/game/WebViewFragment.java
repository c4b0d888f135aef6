/*
 * Shows one page in a WebView whose address newInstance stores in the fragment arguments, so it is
 * kept when the fragment is recreated. onCreateView inflates the layout and sets the WebView
 * settings before anything loads. onActivityCreated runs afterwards, loads the URL and applies the
 * background colour.
 */
package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.settings.ColorPalette;
import de.slova.huawei.R;

/**
 * Web View Fragment for displaying a web page.
 */
public class WebViewFragment extends Fragment {
    public WebView webView;

    /**
     * The "url" key must match the key read in onActivityCreated.
     */
    public static WebViewFragment newInstance(final String url) {
        final WebViewFragment fragment = new WebViewFragment();
        final Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle args = this.getArguments();

        // Without arguments nothing is loaded and the WebView stays empty.
        if (null != args) {
            final String url = args.getString("url");

            // Load the page passed in the arguments.
            this.webView.loadUrl(url);

            // The palette colour is applied only while the fragment is attached to a context.
            if (null != this.getContext()) {
                this.webView.setBackgroundColor(ColorPalette.getColor(7));
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_web, container, false);
        this.webView = view.findViewById(R.id.web_view);

        // Disable JavaScript for the offline pages.
        this.webView.getSettings().setJavaScriptEnabled(false);

        // Block all network loads.
        this.webView.getSettings().setBlockNetworkLoads(true);

        return view;
    }
}
