/*
 * Platform web page fragment configured for this app. It fixes the text zoom, renders the WebView
 * on a hardware layer and exposes a ConsJsBridge to page scripts. It also wires a title bar whose
 * left icon closes the activity. The params used for the bridge and the title come from the parent
 * class.
 */
package com.talvavan.constellation.web;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;

import java.util.Objects;

import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.ActivityClassProvider;
import oms.mmc.web.WebIntentParams;

public class WebViewFragment extends oms.mmc.app.WebPageFragment
{

    private boolean hideBack;

    public static WebViewFragment newInstance(WebIntentParams params)
    {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // With null params no arguments are set at all, so getArguments stays null later.
        if (params != null)
        {
            args.putParcelable("com_velviria_web_intent_params", params);
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    public void setupWebView()
    {
        super.setupWebView();
        // 100 keeps page text at its own size, whatever the system font scale.
        webView.getSettings().setTextZoom(100);
        webView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void registerJsInterfaces()
    {
        // The pay activity defaults to MMCPayActivity unless the host activity names another, as
        // ConsWebBrowserActivity does with PayActivity.
        Class<?> targetClass = MMCPayActivity.class;

        if (getActivity() instanceof ActivityClassProvider)
        {
            targetClass = ((ActivityClassProvider) getActivity()).getTargetClass();
        }

        ConsJsBridge bridge = new ConsJsBridge(getActivity(), targetClass, webView, params);
        ConsJsCallJava callJava = new ConsJsCallJava(bridge);
        // Page scripts reach the bridge through the global name "lingjiWebApp".
        webConfig.addJsInterface(callJava, "lingjiWebApp");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            // newInstance never stores "param1", so fragments made by it keep the back icon
            // visible.
            hideBack = getArguments().getBoolean("param1");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TextView textView = (TextView) view.findViewById(R.id.tv_bar_title);
        textView.setText(params.getTitle());

        ImageView imgLeft = (ImageView) view.findViewById(R.id.iv_top_left);
        if (hideBack)
        {
            imgLeft.setVisibility(View.GONE);
        }

        imgLeft.setOnClickListener(new View.OnClickListener()
        {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view)
            {
                // The icon closes the whole host activity rather than stepping back in page
                // history.
                Objects.requireNonNull(getActivity()).finish();
            }
        });

    }

}
