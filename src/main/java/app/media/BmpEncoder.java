/*
 * Encodes a Bitmap in memory as an uncompressed 24-bit BMP. The output is a 14-byte file header
 * and a 40-byte info header, then the pixel rows, bottom row first, in blue, green, red order with
 * alpha dropped. Each row is padded with 0xFF bytes to a multiple of 4. Header fields are
 * little-endian, and a null bitmap yields null.
 */
package app.media;

import android.graphics.Bitmap;

import com.quariro.mobile.data.MIDReaderProfile;

import java.io.IOException;
import java.nio.ByteBuffer;

public class BmpEncoder {

    public static byte[] save( Bitmap bm ) {
        if( bm == null )
            return null;

        int w = bm.getWidth();
        int h = bm.getHeight();

        byte[] padding = null;
        boolean padded = false;

        int imageCount = w * 3;
        // Rows must be 4-byte aligned: width 5 gives 15 bytes, 15 % 4 is 3, so one pad byte makes
        // a 16-byte row.
        int pads = imageCount % 4;

        if( pads > 0 ) {
            pads =  4 - pads;
            padding = new byte[pads];

            for( int i = 0; i < pads; ++i )
                padding[i] = (byte) 0xff;

            padded = true;
        }

        int[] intArray = new int[w * h];
        int padCount = padded ? padding.length : 0;
        // Width 5 and height 2 give 16 * 2 = 32 pixel bytes, and the 54 header bytes make 86 in
        // total; the buffer is sized exactly, so every put below must fit.
        int imageSize = (imageCount + padCount) * h;
        int totalSize = 54 + imageSize;

        bm.getPixels( intArray, 0, w, 0, 0, w, h );
        ByteBuffer bb = ByteBuffer.allocate(totalSize);

        bb.put( (byte) 'B' );   //bfType[2]
        bb.put( (byte) 'M' );
        try {
            bb.put( intToLeBytes( totalSize ) );    //bfSize, pc에서는 little endian
        } catch (IOException e) {
            if(MIDReaderProfile.getInstance().DEBUGABLE)
                e.printStackTrace();
            else
                Logger.log("e","error 1");
        }


        try {
            bb.put( shortToLeBytes( (short) 0 ) );  //bfReserved1[2]
            bb.put( shortToLeBytes( (short) 0 ) );
            bb.put( intToLeBytes( 54 ) ); //bfOffBits. 각 픽셀의 bgr데이터 시작위치
            bb.put( intToLeBytes( 40 ) ); //biSize. BITMAPINFOHEADER 구조체의 크기

            // the pixel width; row padding is not counted in biWidth
            int xImageSize = w;
            bb.put( intToLeBytes( xImageSize ) );  //biWidth (!!!pading검사)
            bb.put( intToLeBytes( h ) );           //biHeight
            bb.put( shortToLeBytes((short) 1) );   //biPlanes
            bb.put( shortToLeBytes( (short) 24 ) );//biBitCount
            bb.put( intToLeBytes( 0 ) );           //biCompression
            bb.put( intToLeBytes( imageSize ) );   //biSizeImage
            bb.put( intToLeBytes( 0x00 ) );        //biXPelsPerMeter, unused. pixel perr meter
            bb.put( intToLeBytes( 0x00 ) );        //biYPelsPerMeter, unused
            bb.put( intToLeBytes( 0x00 ) );        //biClrUsed
            bb.put( intToLeBytes( 0x00 ) );        //biClrImportant
        } catch (IOException e) {
            if(MIDReaderProfile.getInstance().DEBUGABLE)
                e.printStackTrace();
            else
                Logger.log("e","error 1");
        }

        // Index of the bottom row's first pixel. With a positive biHeight the file stores rows
        // bottom-up, so rows are copied from here upward.
        int idx = w * ( h - 1 );
        int tempIdx = 0;

        while( h > 0 ) {
            for( int col = idx; col < ( idx + w ); col++ ) {
                // getPixels returns ARGB ints, so the low byte is blue; the top alpha byte is
                // never written.
                bb.put((byte) ((intArray[col] & 0x000000FF) >> 0 ));//BLUE
                bb.put((byte) ((intArray[col] & 0x0000FF00) >> 8 ));//GREEN
                bb.put((byte) ((intArray[col] & 0x00FF0000) >> 16));//RED
            }

            tempIdx = idx - w;
            idx = tempIdx;
            // h serves as the row countdown, so it no longer holds the height after the loop.
            --h;

            if( padded )
                bb.put( padding );
        }

        return bb.array();
    }

    private static byte[] intToLeBytes( int value ) throws IOException {
        byte[] intBytes = new byte[4];

        intBytes[0] = (byte) ( ( value & 0x000000FF ) >> 0 );
        intBytes[1] = (byte) ( ( value & 0x0000FF00 ) >> 8 );
        intBytes[2] = (byte) ( ( value & 0x00FF0000 ) >> 16 );
        // The shift may sign-extend, but the byte cast keeps only the low 8 bits, which are the
        // top byte of value.
        intBytes[3] = (byte) ( ( value & 0xFF000000 ) >> 24 );

        return intBytes;
    }

    private static byte[] shortToLeBytes( short value ) throws IOException {
        byte[] shortBytes = new byte[2];
        shortBytes[0] = (byte) ( ( value & 0x00FF ) >> 0 );
        shortBytes[1] = (byte) ( ( value & 0xFF00 ) >> 8 );
        return shortBytes;
    }
}
