/*
 * Stores whole objects in files with Java serialization and reads them back, and stores single
 * ints in named private SharedPreferences. The file methods log and swallow every exception, so a
 * failed write is silent and a failed read returns null.
 */
package cn.valsalor;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储：对象序列化到文件，以及 SharedPreferences 中的整数
 */
public final class StorageUtil {

	private StorageUtil() {
	}

	/**
	 * 用 Java 序列化把对象写入文件。先在内存中序列化，失败时（如对象不可序列化）原文件保持不变。
	 */
	public static void SerializeToFile(Object obj, String path) {
		try {
			// The target file is opened, and so truncated, only after the whole object has been
			// written to memory.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			File file = new File(path);
			// A bare file name has no parent, so mkdirs is skipped; otherwise any missing
			// directories are created first.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bos.toByteArray());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读回 SerializeToFile 写入的对象；文件不存在或无法读取时返回 null
	 */
	public static Object FileToObject(String path) {
		File file = new File(path);
		// Without this check, a file that was never saved would reach the catch and print a stack
		// trace.
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing the object stream also closes the FileInputStream; a close failure is
			// ignored and does not change the returned value.
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 读取名为 name 的 SharedPreferences 中的整数，未保存过时为 0
	 */
	public static int getIntDataFromSharedPreferences(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void saveIntDataBySharedPreferences(Context context, String name, String key, int value) {
		// commit writes synchronously and returns only after the write finishes.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
