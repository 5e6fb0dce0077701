package com.mivivan.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivivan.sdk.Util.SdkUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkWebView  extends WebView {
	
    private Handler mHandler = null;
	private H5Bridge h5Bridge;
	private Context mContext;
    
    public SdkWebView(Context context) {
        super(context);
        init(context);
    }

    public SdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * Runs from both constructors; h5Bridge must exist before initWebView registers it as the
     * JavaScript interface.
     */
    private void init(Context context){
    	mContext = context;
    	h5Bridge = new H5Bridge(mContext);
    	initWebView();
    }
    
    public void setHandler(Handler handler){
    	SdkUtil.LogInfo("SdkWebView","setHandler");
    	mHandler = handler;
    	// Passes on the same Handler, so bridge messages and page-load messages reach one
    	// receiver.
    	if(h5Bridge!=null)
    		h5Bridge.setHandler(mHandler);
    }
    
    /**
     * Accepts only http or https URLs on the game host whose path starts with /gwfile. The
     * contains test is a cheap filter before parsing; the marker appearing in a query string on
     * another host still fails the host check.
     */
    private static boolean isGameFileUrl(String url) {
        if (url == null || !url.contains("h5.gamesite.example/gwfile")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "h5.gamesite.example".equalsIgnoreCase(uri.getHost())
                && path != null && path.startsWith("/gwfile");
    }
    
    private void initWebView(){
    	// Remote debugging of WebView content is available only from API 19 (KITKAT).
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(200 * 1024 * 1024); //H5缓存文件大小200M
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        this.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                //支付校验页面由这里带上Referer请求，其余返回null交由WebView加载
                if (url.contains("mmpayweb-bin/checkmweb")){
                    try {
                        // The header Content-Encoding of the response is passed as the encoding
                        // argument, so it is null when the server sends none.
                        URL mURL = new URL(url);
                        HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(3000);
                        connection.setRequestMethod("GET");
                        connection.setRequestProperty("Referer", "https://h5.gamesite.example");
                        connection.connect();
                        if (connection.getResponseCode() == 200) {
                            //获取返回数据
                            return new WebResourceResponse("text/html", connection.getHeaderField("Content-Encoding"), connection.getInputStream());
                        } else {
                            // A non-200 answer becomes an empty response. Setting the status code
                            // is possible only above API 20, so older versions keep the default
                            // status.
                            WebResourceResponse mWebResourceResponse = new WebResourceResponse("","",null);
                            if (Build.VERSION.SDK_INT>20) {
                                mWebResourceResponse.setStatusCodeAndReasonPhrase(connection.getResponseCode(), "");
                            }
                            return mWebResourceResponse;
                        }
                    } catch (Exception e) {
                        // On any network error the code falls through to return null, and the
                        // WebView then loads the URL itself without the Referer.
                        e.printStackTrace();
                    }
                }
                return null;
            }
            
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		SdkUtil.LogInfo("Loading:"+url);
        	    if(isGameFileUrl(url)){
        	    	String prefix = url.split("h5.gamesite.example/gwfile",2)[1];  
        	    	url = "file://"+prefix;
        	    	view.loadUrl(url);
        	    	return true;
        	    }else if(url.startsWith("alipays:")||url.startsWith("alipay")){  
        	        try {
        	            // Opens payment-app links outside the view; if the start call throws, a
        	            // toast asks the user to install the client.
        	            SdkUtil.startActivityUtil(new Intent(Intent.ACTION_VIEW , Uri.parse(url)));
        	        } catch (Exception e) {
        	        	SdkUtil.printToast("请先安装支付宝客户端");
        	        }
        	        return true;
        	    }else if(url.startsWith("local://")) {
        	    	String prefix = mContext.getFilesDir().toString();
        	    	String endurl = prefix+"/h5sdk/index.html?"+Math.random()+"#"+url.substring(8);
        	    	url = "file://" + endurl;
        	    	view.loadUrl(url);
        	    	return true;
      	    	}else if(url.contains("mmpayweb-bin/checkmweb")){
                    SdkUtil.LogInfo("url:"+url);
                    Map<String,String> map = new HashMap<>();
                    String urlBase = "https://h5.gamesite.example";
                    SdkUtil.LogInfo("urlBase:"+urlBase);
                    map.put("Referer",urlBase);
                    view.loadUrl(url,map);
                    return true;
                }
        	    else if(url.startsWith("weixin://wap/pay?")) {  
        	        Intent intent = new Intent();  
        	        intent.setAction(Intent.ACTION_VIEW);  
        	  
        	        intent.setData(Uri.parse(url));  
        	  
        	        PackageManager packageManager = mContext.getPackageManager();  
        	        // 这里来判断微信app是否安装  
        	        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,PackageManager.GET_INTENT_FILTERS);
        	        // No activity that can resolve the weixin intent means the app is absent, so a
        	        // toast is shown and the URL is consumed without loading.
        	        if (0 == activities.size()) {
        	        	SdkUtil.LogInfo("未检查到微信客户端");
                        SdkUtil.printToast("请先安装微信客户端！");
        	            return true;  
        	        }  
        	        SdkUtil.LogInfo("启动微信客户端开始");
        	        SdkUtil.startActivityUtil(intent);
        	        SdkUtil.LogInfo("启动微信客户端完成");
        	        return true;  
        	    } else if(url.startsWith("http")||url.startsWith("https")) {  
        	        view.loadUrl(url);
        	        return true;  
        	    }
        	    
        	    // Any unrecognized scheme is consumed here: returning true stops the WebView from
        	    // trying to load it.
        	    return  true;
        	}
        	
        	@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                
                SdkUtil.LogInfo("mHandler.sendEmptyMessage(SDKGlobal.LoadStart)");
			    mHandler.sendEmptyMessage(SDKGlobal.LoadStart);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                
				SdkUtil.LogInfo("onPageFinished mHandler.sendEmptyMessage(SDKGlobal.LoadFinish)");
				mHandler.sendEmptyMessage(SDKGlobal.LoadFinish);
            }
        });

        // Each override only defers to the default WebChromeClient behavior.
        this.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                
            }
        });
        // JavaScript is enabled after both clients are installed, and the bridge is exposed to
        // pages as window.native.
        webSettings.setJavaScriptEnabled(true);
        this.addJavascriptInterface(h5Bridge, "native");
    }
}
