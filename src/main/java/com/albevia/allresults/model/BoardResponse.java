/*
 * Read-only pair of a status string and a list of boards, exposed through getters only.
 */
package com.albevia.allresults.model;

import java.util.List;

public class BoardResponse {

    private String status;
    private List<Board> boards;

    public String getStatus() {
        return status;
    }

    public List<Board> getBoards() {
        return boards;
    }
}
