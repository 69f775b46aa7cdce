/*
 * Board fetcher that, after the common parameters, adds the new-mark term and last timestamp for
 * one category and the joined category-timestamp list. All three come from setCategory, which must
 * run before fetch.
 */
package jp.quatenex.common.android.notice.board.api;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.api.DataFetcher;
import jp.quatenex.common.android.notice.http.NameValueList;

public class BoardDataFetcher<NewDocumentCount> extends DataFetcher<NewDocumentCount> {

	private String category;
	private ArrayList<String> categories;
	
	public BoardDataFetcher() {
	}

	public void setCategory(String category, ArrayList<String> categories) {
		this.category = category;
		this.categories = categories;
	}

	@Override
	protected void addCommonParams(NameValueList params) {
		super.addCommonParams(params);
		addNewTermParam(params, category);
		addTimestampParam(params, category);
        addCategoryParams(params, categories);
	}
	
}
