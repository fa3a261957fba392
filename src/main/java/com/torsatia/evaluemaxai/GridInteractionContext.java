/*
 * Holds where a grid interaction happened, as activity, page, row and an optional field number, in
 * public fields, with a toString that prints all four.
 */
package com.torsatia.evaluemaxai;

public class GridInteractionContext {
    public int activityNo;
    public int pageIndex;
    public int rowIndex;
    /**
     * Stays -1 when the three-argument constructor is used, which marks that no field was given.
     */
    public int fieldNo = -1;

    public GridInteractionContext(int activityNo, int pageIndex, int rowIndex) {
        this.activityNo = activityNo;
        this.pageIndex = pageIndex;
        this.rowIndex = rowIndex;
    }
    public GridInteractionContext(int activityNo, int pageIndex, int rowIndex,int fieldNo) {
        this.activityNo = activityNo;
        this.pageIndex = pageIndex;
        this.rowIndex = rowIndex;
        this.fieldNo = fieldNo;
    }

    @Override
    public String toString() {
        return "GridInteractionContext{" +
                "activityNo=" + activityNo +
                ", pageIndex=" + pageIndex +
                ", rowIndex=" + rowIndex +
                ", fieldNo=" + fieldNo +
                '}';
    }
}
