// Stand-in Paper API, not the real server.
package org.bukkit;

public final class Color {
    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) {
            throw new IllegalArgumentException("RGB parts must be 0-255: " + red + ", " + green + ", " + blue);
        }
        return new Color(red << 16 | green << 8 | blue);
    }

    public int getRed() { return rgb >> 16; }
    public int getGreen() { return rgb >> 8 & 255; }
    public int getBlue() { return rgb & 255; }
    public int asRGB() { return rgb; }
    @Override public boolean equals(Object o) { return o instanceof Color c && c.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
    @Override public String toString() { return "Color:[rgb0x" + Integer.toHexString(rgb).toUpperCase() + "]"; }
}
