/*
 * Wraps another OkHttp RequestBody so that, while the body is written, each chunk passing through
 * an inner forwarding sink adds to a byte count and reports a whole-number percentage to an
 * optional listener. Length and media type come from the wrapped body. writeTo builds a new
 * counting sink, streams the delegate into a buffer over it, then flushes so the last buffered
 * bytes reach the sink and are counted.
 */
package com.zenriro.common.okhttpclient;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

	private RequestBody delegate;
	private ProgressListener progressListener;
	private ProgressSink progressSink;

	public ProgressRequestBody(RequestBody delegate,
			ProgressListener progressListener) {
		super();
		this.delegate = delegate;
		this.progressListener = progressListener;
	}

	@Override
	public long contentLength() throws IOException {
		// If the delegate's length lookup throws, the base RequestBody value is used, which OkHttp
		// defines as -1 for unknown.
		try {
			return delegate.contentLength();
		} catch (Exception e) {
			return super.contentLength();
		}
	}

	@Override
	public MediaType contentType() {
		return delegate.contentType();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {

		// A fresh sink is built on each call, so the byte count restarts at zero for every write
		// of the body.
		BufferedSink bufferedSink = Okio
				.buffer(progressSink = new ProgressSink(sink));

		delegate.writeTo(bufferedSink);
		// Without this flush, bytes still held in the buffer would neither reach the sink nor be
		// reported.
		bufferedSink.flush();
	}


	public interface ProgressListener {
		void onRequestProgress(int progress);
	}

	public class ProgressSink extends ForwardingSink {

		private long bytesWritten = 0L;

		public ProgressSink(Sink sink) {
			super(sink);
		}

		@Override
		public void write(Buffer source, long byteCount) throws IOException {
			super.write(source, byteCount);
			if (progressListener != null) {
				bytesWritten += byteCount;
				// For example, 512 of 2048 bytes gives 25.0, reported as 25. With an unknown
				// length of -1 the value is negative, so the clamp below reports 0.
				float fPercent = (float) bytesWritten / contentLength() * 100;
				int percent = (int) fPercent;
				if (percent < 0 || percent > 100) {
					percent = 0;
				}
				progressListener.onRequestProgress(percent);
			}
		}
	}
}
