/*
 * Two JSON hooks, one for data and one for extras, plus int constants 0 through 4.
 */
package json.callback;

import org.json.JSONObject;

public interface ResultProcessor {
    int INDEX_0 = 0;
    int INDEX_1 = 1;
    int INDEX_2 = 2;
    int INDEX_3 = 3;
    int INDEX_4 = 4;
    void process(JSONObject extra);
    void execute(JSONObject data);
}
