package com.ixteza.library.constatnts;

/**
 * Gradient backgrounds for list cards, as pairs of colours: (start, end), (start, end), ...
 */
public class GradientConstants {
    public static int[] colors = {
            0xFF1565C0, 0xFF42A5F5,
            0xFF6A1B9A, 0xFFAB47BC,
            0xFF2E7D32, 0xFF66BB6A,
            0xFFE65100, 0xFFFFA726
    };
}
