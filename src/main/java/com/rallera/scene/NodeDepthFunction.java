/*
 * A Guava Function mapping each Node to its getTag() value; apply reads only its argument, not the
 * stored node.
 */
package com.rallera.scene;

import com.google.common.base.Function;

class NodeDepthFunction implements Function<Node, Integer> {

	NodeDepthFunction(Node node) {
		this.node = node;
	}

	final Node node;

	@Override
	public Integer apply(Node entry) {
		return layerOf(entry);
	}

	public Integer layerOf(Node node) {
		return node.getTag();
	}
}
