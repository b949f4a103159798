package de.daldavik.cafm.math.graph;

/**
 * Graph node carrying arbitrary data. Equality is identity, so nodes with equal data stay
 * distinct map keys.
 */
public class DefaultNode {

	private final Object data;

	public DefaultNode(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	@Override
	public String toString() {
		return String.valueOf(data);
	}
}
