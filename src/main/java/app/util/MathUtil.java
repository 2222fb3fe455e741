package app.util;

import java.util.Random;

/**
 * Vector helpers and the functions CLDC 1.1 lacks (atan, atan2, pow).
 */
public final class MathUtil {

	public static Random random = new Random();

	public static final float[] UNIT_Z = { 0, 0, 1 };

	public static float distance(float x1, float y1, float z1, float x2, float y2, float z2) {
		float dx = x1 - x2, dy = y1 - y2, dz = z1 - z2;
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** out = a x b */
	public static void cross(float[] out, float[] a, float[] b) {
		float x = a[1] * b[2] - a[2] * b[1];
		float y = a[2] * b[0] - a[0] * b[2];
		float z = a[0] * b[1] - a[1] * b[0];
		out[0] = x;
		out[1] = y;
		out[2] = z;
	}

	public static float length(float[] v) {
		return (float) Math.sqrt(dot(v, v));
	}

	public static float dot(float[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	/** Arc tangent in radians, -PI/2..PI/2. */
	public static double atan(double x) {
		if (x < 0) {
			return -atan(-x);
		}
		if (x > 1) {
			return Math.PI / 2 - atan(1 / x);
		}
		// atan(x) = 2 atan(x / (1 + sqrt(1 + x*x))) brings x below tan(PI/8), where the series
		// converges fast.
		x = x / (1 + Math.sqrt(1 + x * x));
		double x2 = x * x, term = x, sum = 0;
		for (int n = 1; n < 40; n += 2) {
			sum += term / n;
			term *= -x2;
		}
		return 2 * sum;
	}

	/** Angle of the point (x, y) in radians, -PI..PI. */
	public static double atan2(double y, double x) {
		if (x > 0) {
			return atan(y / x);
		}
		if (x < 0) {
			return (y < 0) ? atan(y / x) - Math.PI : atan(y / x) + Math.PI;
		}
		if (y == 0) {
			return 0;
		}
		return (y > 0) ? Math.PI / 2 : -Math.PI / 2;
	}

	/** base raised to the whole power n. */
	public static double pow(double base, int n) {
		double result = 1;
		for (int i = (n < 0 ? -n : n); i > 0; i--) {
			result *= base;
		}
		return (n < 0) ? 1 / result : result;
	}
}
