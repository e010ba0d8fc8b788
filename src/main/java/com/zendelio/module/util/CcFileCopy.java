/*
 * Copies one file's bytes to another path in one of four ways: buffered streams, a read-only
 * memory map written to the output channel, one heap ByteBuffer holding the whole file, or
 * FileChannel.transferTo. Each method opens both files, copies, then closes the input and then the
 * output. FileOutputStream creates the target or truncates an existing one.
 */
package com.zendelio.module.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class CcFileCopy
{

	/**
	 * 스트림 입출력
	 */
	public static void copyIO( String inFileName, String outFileName ) throws FileNotFoundException, IOException
	{
		BufferedInputStream bufferInStream = new BufferedInputStream( new FileInputStream( inFileName ) );
		BufferedOutputStream bufferOutStream = new BufferedOutputStream( new FileOutputStream( outFileName ) );

		int c;
		byte buffer[] = new byte[1024];

		// read returns how many bytes it actually filled, so only those c bytes are written. A
		// return of -1 marks the end of the file.
		while ( ( c = bufferInStream.read( buffer, 0, buffer.length ) ) != -1 )
		{
			bufferOutStream.write( buffer, 0, c );
		}

		bufferInStream.close( );
		bufferOutStream.close( );
	}

	/**
	 * 메모리 맵
	 */
	public static void copyMap( String inFileName, String outFileName ) throws FileNotFoundException, IOException
	{
		FileChannel in = new FileInputStream( inFileName ).getChannel( );
		FileChannel out = new FileOutputStream( outFileName ).getChannel( );

		MappedByteBuffer mapBuffer = in.map( FileChannel.MapMode.READ_ONLY, 0, in.size( ) );

		out.write( mapBuffer );

		in.close( );
		out.close( );
	}

	/**
	 * NIO
	 */
	public static void copyNIO( String inFileName, String outFileName ) throws FileNotFoundException, IOException
	{
		FileChannel in = new FileInputStream( inFileName ).getChannel( );
		FileChannel out = new FileOutputStream( outFileName ).getChannel( );

		// The buffer holds the whole file, sized by casting its length to int. flip switches the
		// buffer from filling to draining, so write starts at position 0 and stops after the bytes
		// read.
		ByteBuffer buf = ByteBuffer.allocate( (int) in.size( ) );

		in.read( buf );

		buf.flip( );

		out.write( buf );

		in.close( );
		out.close( );
	}

	/**
	 * transferTo
	 */
	public static void copyTransfer( String inFileName, String outFileName ) throws FileNotFoundException, IOException
	{
		FileChannel in = new FileInputStream( inFileName ).getChannel( );
		FileChannel out = new FileOutputStream( outFileName ).getChannel( );

		// The transfer covers the file from position 0 to its size as measured at this call.
		in.transferTo( 0, in.size( ), out );

		in.close( );
		out.close( );
	}
}
