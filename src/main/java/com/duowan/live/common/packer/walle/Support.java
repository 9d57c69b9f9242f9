/*
 * Static pass-through: each method hands a file, an integer block id and the payload straight to
 * BlockWriter for writing, or to GsonHolder for reading, adding no checks or logic of its own.
 */
package com.duowan.live.common.packer.walle;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import apkblock.BlockWriter;
import apkblock.GsonHolder;

public class Support {

	public static void writeBlock(File inFile, int id, ByteBuffer byteBuffer) throws IOException {
		BlockWriter.writeBlock(inFile, id, byteBuffer);
	}

	public static void writeBlock(File inFile, int id, byte[] data) throws IOException {
		BlockWriter.writeBytes(inFile, id, data);
	}

	public static ByteBuffer readBlock(File inFile, int id) throws IOException {
		return GsonHolder.readBlock(inFile, id);
	}

	public static byte[] readBytes(File inFile, int id) throws IOException {
		return GsonHolder.readBytes(inFile, id);
	}

}
