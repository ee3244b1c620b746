/*
 * Holds the same left and right pair of GoodsItemInfo as ListFindNode, in a separate class; either
 * node stays null until set.
 */
package com.sylarix.yuwan.model.main;

public class ListMyPubNode {
    private GoodsItemInfo leftNode;
    private GoodsItemInfo rightNode;

    public GoodsItemInfo getLeftNode() {
        return leftNode;
    }

    public void setLeftNode(GoodsItemInfo leftNode) {
        this.leftNode = leftNode;
    }

    public GoodsItemInfo getRightNode() {
        return rightNode;
    }

    public void setRightNode(GoodsItemInfo rightNode) {
        this.rightNode = rightNode;
    }
}
