/*
 * Holds an immutable width and height with value equality, so it can serve as a map key.
 */
package uk.co.mivotor.utils.ui;

/**
 * A width and height in pixels.
 */
public final class Dimension {

    private final int width;
    private final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dimension other && other.width == width && other.height == height;
    }

    @Override
    public int hashCode() {
        // Equal dimensions give equal hashes; for example, 2x3 hashes to 31*2+3 = 65.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        // For example, width 800 and height 600 give "800x600".
        return width + "x" + height;
    }
}
