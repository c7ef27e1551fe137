/*
 * Serves a bitmap as a byte stream through the binder read call; the bitmap is PNG-encoded once at
 * construction and a cursor advances across successive reads.
 */
package iandroid.ipc;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapStream extends IBinderStreamStub {

	private byte[] data;
	private int position = 0;
	
	public BitmapStream( Bitmap bitmap ) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, baos );
			data = baos.toByteArray();
		} finally {
			try {
				baos.close();
			} catch (Exception ex) {}
		}
	}
	
	@Override
	public int read( byte[] buffer, int offset, int count ) {
		// Returns 0 once every byte has been served.
		if (position >= data.length) return 0;
		
		// Clamps to the bytes left: with 10 remaining and count 64, it copies and returns 10.
		count = Math.min( count, data.length - position );
		System.arraycopy( data, position, buffer, offset, count );
		position += count;
		
		return count;
	}

}
