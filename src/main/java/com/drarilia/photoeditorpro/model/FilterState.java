/*
 * Describes one filter: an identity (filterId, label, sortOrder), a filter type, intensity, alpha
 * and a set of integer adjustments such as brightness and warmth. clone and copyState both return
 * copyFilter(), which builds a new object and fills it through copyIdentity and copyValues.
 * sameValues compares only the values and not the identity, and hasAdjustments reports whether
 * anything differs from the neutral state.
 */
package com.drarilia.photoeditorpro.model;

import com.drarilia.photoeditorpro.filter.FilterType;

public class FilterState extends BaseState {

	public int type = FilterType.NONE;
	public int intensity = 0;
	public int defaultLevel = 0;
	public float alpha = 1.0f;
	/**
	 * defaultLevel and locked are not copied by copyValues, so a copyFilter result has 0 and false
	 * for them.
	 */
	public boolean locked = false;

	public String label;
	public int sortOrder;
	public int filterId;

	public int brightness = 0;
	public int contrast = 0;
	public int saturation = 0;
	public int hue = 0;
	public int warmth = 0;
	public int tint = 0;
	public int sharpness = 0;
	public int grain;
	public int blur;
	public int fade = 0;
	public int noise = 0;
	public int glow = 0;
	public int edge = 0;

	@Override
	public Object clone() {
		return copyFilter();
	}

	@Override
	public BaseState copyState() {
		return copyFilter();
	}

	public FilterState() {
	}

	public FilterState(int type, int filterId, String label, int sortOrder) {
		this.type = type;
		this.filterId = filterId;
		this.label = label;
		this.sortOrder = sortOrder;
		// Redundant with the field default, but it keeps a new filter at zero intensity.
		this.intensity = 0;
	}

	/**
	 * Copies the identity fields first and then every value through copyValues.
	 */
	public void copyIdentity(FilterState copy) {
		this.filterId = copy.filterId;
		this.label = copy.label;
		this.sortOrder = copy.sortOrder;
		copyValues(copy);
	}

	/**
	 * Leaves identity, defaultLevel and locked as they are, so it can put one filter's settings
	 * onto another entry.
	 */
	public void copyValues(FilterState copy) {
		this.type = copy.type;
		this.intensity = copy.intensity;
		this.alpha = copy.alpha;
		this.brightness = copy.brightness;
		this.contrast = copy.contrast;
		this.saturation = copy.saturation;
		this.hue = copy.hue;
		this.warmth = copy.warmth;
		this.tint = copy.tint;
		this.sharpness = copy.sharpness;
		this.grain = copy.grain;
		this.blur = copy.blur;
		this.fade = copy.fade;
		this.noise = copy.noise;
		this.glow = copy.glow;
		this.edge = copy.edge;
	}

	public FilterState copyFilter() {
		FilterState copy = new FilterState();
		copy.copyIdentity(this);
		return copy;
	}

    /**
     * other must not be null; alpha is compared with exact float equality, and the identity fields
     * are not checked.
     */
    public boolean sameValues(FilterState other) {
        return type == other.type
                && intensity == other.intensity
                && alpha == other.alpha
                && brightness == other.brightness
                && contrast == other.contrast
                && saturation == other.saturation
                && hue == other.hue
                && warmth == other.warmth
                && tint == other.tint
                && sharpness == other.sharpness
                && grain == other.grain
                && blur == other.blur
                && fade == other.fade
                && noise == other.noise
                && glow == other.glow
                && edge == other.edge;
    }

	public boolean hasAdjustments() {
		// alpha is not considered, and a negative intensity counts as no adjustment. For example,
		// a NONE filter with all zeros gives false, and the same filter with brightness -5 gives
		// true.
		return type != FilterType.NONE
				|| intensity > 0
				|| brightness != 0
				|| contrast != 0
				|| saturation != 0
				|| hue != 0
				|| warmth != 0
				|| tint != 0
				|| sharpness != 0
				|| grain != 0
				|| blur != 0
				|| fade != 0
				|| noise != 0
				|| glow != 0
				|| edge != 0;
	}

	/**
	 * Keeps type, intensity and alpha, so hasAdjustments can still be true afterwards.
	 */
	public void resetAdjustments() {
		brightness = 0;
		contrast = 0;
		saturation = 0;
		hue = 0;
		warmth = 0;
		tint = 0;
		sharpness = 0;
		grain = 0;
		blur = 0;
		fade = 0;
		noise = 0;
		glow = 0;
		edge = 0;
	}

}
