package com.zenmevel.app.st;

/**
 * One recorded statistics row: its id in statistic_data, its type (1 user behaviour, 2 start-up,
 * 3 login) and its text.
 */
public class STItem {
    public long id;
    public int type;
    public String content;

    public STItem(long id, int type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }
}
