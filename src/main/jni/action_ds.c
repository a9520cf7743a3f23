/*
 * com.rendara.android.ds.NativeMethod: H.264 NAL units in, RGB565 frames out.
 * Decoding is libavcodec's, scaling and colour conversion libswscale's.
 */
#include <jni.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

static AVCodecContext *decoder = NULL;
static AVPacket *packet = NULL;
static AVFrame *frame = NULL;
static struct SwsContext *scaler = NULL;
static int outWidth = 0;
static int outHeight = 0;

JNIEXPORT jint JNICALL Java_com_rendara_android_ds_NativeMethod_InitDecoder(JNIEnv *env, jobject thiz, jint nWidth, jint nHeight)
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	if (codec == NULL) {
		return -1;
	}
	avcodec_free_context(&decoder);
	decoder = avcodec_alloc_context3(codec);
	decoder->flags |= AV_CODEC_FLAG_LOW_DELAY;
	decoder->flags2 |= AV_CODEC_FLAG2_CHUNKS;
	av_log_set_level(AV_LOG_QUIET);
	if (avcodec_open2(decoder, codec, NULL) < 0) {
		avcodec_free_context(&decoder);
		return -1;
	}
	if (packet == NULL) {
		packet = av_packet_alloc();
		frame = av_frame_alloc();
	}
	outWidth = nWidth;
	outHeight = nHeight;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_rendara_android_ds_NativeMethod_DecoderNal(JNIEnv *env, jobject thiz, jbyteArray pInBuf, jint nInSize, jbyteArray pOutFrameBuf)
{
	if (decoder == NULL || nInSize <= 0 || nInSize > (*env)->GetArrayLength(env, pInBuf)
			|| (*env)->GetArrayLength(env, pOutFrameBuf) < outWidth * outHeight * 2) {
		return -1;
	}
	uint8_t *data = av_malloc(nInSize + AV_INPUT_BUFFER_PADDING_SIZE);
	(*env)->GetByteArrayRegion(env, pInBuf, 0, nInSize, (jbyte *) data);
	memset(data + nInSize, 0, AV_INPUT_BUFFER_PADDING_SIZE);
	av_packet_from_data(packet, data, nInSize);
	int ret = avcodec_send_packet(decoder, packet);
	av_packet_unref(packet);
	if (ret < 0) {
		return ret;
	}
	ret = avcodec_receive_frame(decoder, frame);
	if (ret == AVERROR(EAGAIN)) {
		return 0;
	}
	if (ret < 0) {
		return ret;
	}
	scaler = sws_getCachedContext(scaler, frame->width, frame->height, frame->format,
			outWidth, outHeight, AV_PIX_FMT_RGB565LE, SWS_BILINEAR, NULL, NULL, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, pOutFrameBuf, NULL);
	uint8_t *dst[4] = { (uint8_t *) out };
	int dstStride[4] = { outWidth * 2 };
	sws_scale(scaler, (const uint8_t * const *) frame->data, frame->linesize, 0, frame->height, dst, dstStride);
	(*env)->ReleaseByteArrayElements(env, pOutFrameBuf, out, 0);
	av_frame_unref(frame);
	return outWidth * outHeight * 2;
}
