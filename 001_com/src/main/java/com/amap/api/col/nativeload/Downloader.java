package com.amap.api.col.nativeload;

import java.net.Proxy;

/**
 * 下载器
 */
public class Downloader {

	/** 下载器引擎 */
	private Engine engine;
    private Request request;

	public Downloader(Request request){
		// Uses start position 0 and end position -1, passed to the engine unchanged.
		this(request, 0, -1);
	}

	/**
	 * 初始化下载器
	 * 
	 * @param request
	 *   下载请求
	 * @param startPos
	 *   开始下载的位置
	 * @param endPos
	 *   结束下载的位置
	 */
	public Downloader(Request request, long startPos, long endPos) {
		// The engine flag stays false here.
		this(request, startPos, endPos, false);
	}

    public void start(Listener lis){
        // URL, headers, params and body are read from the request at each start, but timeouts and
        // proxy were fixed when the engine was built, so later changes to those have no effect.
        engine.download(request.getURL(), request.isIPRequest(), request.getIPDNSName(), request.getRequestHead(), request.getParams(), request.getEntityBytes(), lis);
    }

	/**
	 * 初始化下载器
	 * 
	 * @param request
	 *   下载请求
	 * @param startPos
	 *   开始下载的位置
	 * @param endPos
	 *   结束下载的位置
	 * @param useCache
	 *   传给下载器引擎的标志
	 */
	public Downloader(Request request, long startPos, long endPos, boolean useCache) {
		this.request = request;
        Proxy proxy = this.request.proxy;
        if(proxy == null){
            proxy = null;
        }
		engine = new Engine(request.connectTimeout, request.readTimeout, proxy, useCache);
		engine.setEndPosition(endPos);
		engine.setStartPosition(startPos);
	}

	public void stop(){
        engine.stop();
    }

    /**
     * 下载监视器
     */
    public interface Listener {

        /**
         * 获取到数据
         * 
         * @param data
         *   接收到的数据
         * @param length
         *   数据的长度
         */
        public void onDownload(byte[] data, long length);

        /**
         * 完成下载整个过程
         */
        public void onFinish();

        /**
         * 停止下载
         */
        public void onStop();

        /**
         * 捕获到异常
         */
        public void onException(Throwable e);

    }
}
