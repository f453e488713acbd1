/*
 * Linearly rescales a float from one range onto another: the constructor precomputes both range
 * widths and keeps the minimums, and map places each input at the same fractional position along
 * the new range. Example: old 0..10 onto new 0..100 maps 2.5 to 0 + (2.5 / 10) * 100 = 25.
 */
package uk.co.mivotor.seospider.linkscore;

import org.apache.commons.math3.util.Precision;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class RangeMapper {

    private static final Logger LOG = LogManager.getLogger(RangeMapper.class);

    private final float oldRange;
    private final float newRange;
    private final float oldMin;
    private final float newMin;
    private final float newMax;

    public RangeMapper(float oldMin, float oldMax, float newMin, float newMax) {
        this.oldRange = oldMax - oldMin;
        this.newRange = newMax - newMin;
        this.oldMin = oldMin;
        this.newMin = newMin;
        this.newMax = newMax;
    }

    float map(float oldNum) {
        // Starts at newMax so a zero-width old range, as Precision.equals judges it (for example
        // old min and max both 3), returns newMax instead of dividing by zero. Inputs are not
        // clamped, so 12.5 on the example above gives 125.
        float positionOnNewRange = newMax;
        if (!Precision.equals(oldRange, 0.0F)) {
            float distanceAlongOldRange = oldNum - oldMin;
            float percentageAlongOldRange = distanceAlongOldRange / oldRange;
            float distanceOnNewRange = percentageAlongOldRange * newRange;
            positionOnNewRange = newMin + distanceOnNewRange;

            LOG.debug("distanceAlongOldRange: " + distanceAlongOldRange);
            LOG.debug("percentageAlongOldRange: " + percentageAlongOldRange);
            LOG.debug("distanceOnNewRange: " + distanceOnNewRange);
            LOG.debug("positionOnNewRange: " + positionOnNewRange);
        }
        return positionOnNewRange;
    }

}
