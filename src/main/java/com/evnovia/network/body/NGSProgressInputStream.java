package com.evnovia.network.body;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/** 
 * This class is used to provide upload/download progress.
 * Results are notified to the NGSProgressInputStreamListener.
 * This class is used by NGSHttpBodyInputStream for report data upload progress
 */
public class NGSProgressInputStream extends FilterInputStream {

	public long totalLength;
	public int bytesRead = 0;
	public NGSProgressInputStreamListener listener;

	/** Constructor */
	public NGSProgressInputStream(final InputStream in, long totalLength, NGSProgressInputStreamListener listener) {
		super(in);

		this.totalLength = totalLength;
		this.listener = listener;
	}

	public final void notifyProgress()
	{
		if (listener != null)
		{
			listener.onProgressUpdateBytes(bytesRead);
			String percent = String.format(Locale.US, "%3.2f", (1.0 * bytesRead / (1.0 * totalLength) * 100));
			listener.onProgressUpdatePercent(Float.parseFloat(percent));
		}
	}

	/* (non-Javadoc)
	 * @see java.io.FilterInputStream#read()
	 */
	@Override
	public int read() throws IOException {

		int bytesReadFromSuper = super.read();
		if (bytesReadFromSuper != -1)
		{
			bytesRead++;
			notifyProgress();
		}

		return bytesReadFromSuper;	 
	}

	/* (non-Javadoc)
	 * @see java.io.FilterInputStream#read(byte[])
	 */
	@Override
	public int read(byte[] b) throws IOException {

		// read from the wrapped stream: FilterInputStream.read(byte[]) would count the bytes again in read(byte[], int, int)
		int bytesReadFromSuper = in.read(b);
		if (bytesReadFromSuper != -1)
		{
			bytesRead += bytesReadFromSuper;
			notifyProgress();
		}

		return bytesReadFromSuper;
	}

	/* (non-Javadoc)
	 * @see java.io.FilterInputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {

		int bytesReadFromSuper = super.read(b, off, len);

		// notify only on read data, skip notify on end of stream
		if (bytesReadFromSuper != -1)
		{
			bytesRead += bytesReadFromSuper;
			notifyProgress();
		}

		return bytesReadFromSuper;
	}

	public interface NGSProgressInputStreamListener
	{
		void onProgressUpdatePercent(float percent);
		void onProgressUpdateBytes(int totalBytesRead);
	}
}
