/*
 * Converts board new-item counts between a BoardList and JSON. The top level holds the total under
 * "newCount", and the "lgNewCount" array holds one object per category with "categoryCode" and
 * "newCount". parseBoardCount accepts the payload either bare or wrapped in a "result" object.
 * Missing numbers read as 0.
 */
package jp.quatenex.common.android.notice.json;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.board.model.BoardList;
import jp.quatenex.common.android.notice.board.model.BoardList.Item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BoardCount 情報を JSON オブジェクトに変換・ JSON オブジェクトから抽出します。
 */
public final class BoardCountJsonConverter extends JsonSerializer {

    /**
     * The raw JsonSerializer type hands over Object, so the argument is cast. Anything other than
     * a BoardList throws ClassCastException.
     */
    @Override
    public JSONObject toJson(Object object) throws JSONException {
        return toJson((BoardList) object);
    }

    @Override
    public Object fromJson(String jsonString) throws JSONException {
        return parseBoardCount(jsonString);
    }

    public JSONObject toJson(BoardList board) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("newCount", board.getCount());
        
        ArrayList<Item> list = board.getItems();
        // A null or empty item list writes no "lgNewCount" key at all. Null items are skipped, so
        // the array can be shorter than the list.
        if (list != null && list.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                Item item = list.get(i);
                if (item != null) {
                    JSONObject objectItem = new JSONObject();
                    objectItem.put("categoryCode", item.name);
                    objectItem.put("newCount", item.size);
                    array.put(objectItem);
                }
            }
            object.put("lgNewCount", array);
        }
        
        return object;
    }
    
    public BoardList parseBoardCount(String jsonString) throws JSONException {
        JSONObject object = new JSONObject(jsonString);
        // Only unwraps when "result" is present. Without it, the top level is read directly.
        if (object.has("result")) {
            object = object.getJSONObject("result");
        }
        
        BoardList board = new BoardList();
        // optInt gives 0 when "newCount" is missing or not numeric, so parsing never fails on
        // counts.
        board.setCount(object.optInt("newCount"));
        JSONArray array = object.optJSONArray("lgNewCount");
        // A missing or empty array leaves the board's items untouched. Array entries that are not
        // objects are dropped.
        if (array != null && array.length() > 0) {
            ArrayList<Item> list = new ArrayList<Item>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject objectItem = array.optJSONObject(i);
                if (objectItem != null) {
                    Item item = new Item();
                    item.name = objectItem.optString("categoryCode");
                    item.size = objectItem.optInt("newCount");
                    list.add(item);
                }
            }
            board.setItems(list);
        }
        
        return board;
    }
}
