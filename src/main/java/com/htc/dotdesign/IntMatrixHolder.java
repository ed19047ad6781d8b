package com.htc.dotdesign;

import java.io.Serializable;

public class IntMatrixHolder implements Serializable {

    int grid[][];

    /**
     * Set grid to holder
     * @param grid The grid info
     */
    public void setGrid(int grid[][]) {
        // Keeps the caller's array itself, so later changes to it show through getGrid.
        this.grid = grid;
    }

    /**
     * Get grid info
     * @return The grid info
     */
    public int[][] getGrid() {
        return grid;
    }
}
