/*
 * Bridges to the native decoder in the action_ds library, which is loaded when the class
 * initialises. The two static methods forward to one lazily built instance's native methods, and
 * WallpaperEngine calls initDecoderStatic when it opens a video, before any decodeNalStatic call.
 */
package com.rendara.android.ds;

public class NativeMethod {
    static {
        System.loadLibrary("action_ds");
    }
    static private NativeMethod instance = null;

    // 本地解码方法
    private native int InitDecoder(int nWidth, int nHeight);
    private native int DecoderNal(byte[] pInBuf, int nInSize, byte[] pOutFrameBuf);

    //外部调用初始化解码器
    static public int initDecoderStatic(int nWidth, int nHeight) {
        return getInstance().InitDecoder(nWidth, nHeight);
    }
    //外部调用解码NAL
    static public int decodeNalStatic(byte[] pInBuf, int nInSize, byte[] pOutFrameBuf) {
        return getInstance().DecoderNal(pInBuf, nInSize, pOutFrameBuf);
    }

    static private NativeMethod getInstance()
    {
        if (null == instance)
        {
            instance = new NativeMethod();
        }

        return instance;
    }
}
