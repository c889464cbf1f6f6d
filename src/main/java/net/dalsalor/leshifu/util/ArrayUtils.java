package net.dalsalor.leshifu.util;

import java.util.Arrays;

public class ArrayUtils {

	/** Elements from startInclusive to endExclusive, both clamped to the array. */
	public static byte[] subarray(byte[] array, int startInclusive, int endExclusive) {
		if (array == null)
			return null;
		int start = Math.max(startInclusive, 0);
		int end = Math.min(endExclusive, array.length);
		return start >= end ? new byte[0] : Arrays.copyOfRange(array, start, end);
	}

	/** A new array holding a then b; a null array counts as empty. */
	public static byte[] addAll(byte[] a, byte[] b) {
		if (a == null)
			return b == null ? null : b.clone();
		if (b == null)
			return a.clone();
		byte[] joined = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, joined, a.length, b.length);
		return joined;
	}
}
