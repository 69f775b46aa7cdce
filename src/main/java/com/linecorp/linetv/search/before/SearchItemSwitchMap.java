/*
 * Holds int tables indexed by enum ordinal that turn SearchBeforeItem.ViewType and
 * RankingKeyword.Change constants into fixed case numbers. Switches that use these tables select
 * their case by number rather than by the enum's declaration order. All tables are filled once, in
 * the static initializer, when the class loads.
 */
package com.linecorp.linetv.search.before;

import com.linecorp.linetv.model.clip.ranking.RankingKeyword;

// Ordinal lookup tables for switching over search-before item types and ranking changes.
public final class SearchItemSwitchMap {
    /**
     * Sized by the enum's constant count so that every ordinal is a valid index; entries not set
     * below stay 0.
     */
    public static final int[] $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType = new int[SearchBeforeItem.ViewType.values().length];
    /**
     * Blank final assigned in the static block. UP maps to 1 and DOWN maps to 2; any other
     * constant reads 0.
     */
    public static final int[] $SwitchMap$com$linecorp$linetv$model$clip$ranking$RankingKeyword$Change;
    /**
     * A second ViewType table, filled with the same numbers as the first: 1 through 5 from
     * HISTORY_HEADER to LADM.
     */
    public static final int[] $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType$;

    static {
        // Case numbers start at 1, so 0 is left for any constant that has no case.
        $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType[SearchBeforeItem.ViewType.HISTORY_HEADER.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType[SearchBeforeItem.ViewType.HISTORY_CHILD.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType[SearchBeforeItem.ViewType.RANKING_HEADER.ordinal()] = 3;
        $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType[SearchBeforeItem.ViewType.RANKING_CHILD.ordinal()] = 4;
        $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType[SearchBeforeItem.ViewType.LADM.ordinal()] = 5;
        $SwitchMap$com$linecorp$linetv$model$clip$ranking$RankingKeyword$Change = new int[RankingKeyword.Change.values().length];
        $SwitchMap$com$linecorp$linetv$model$clip$ranking$RankingKeyword$Change[RankingKeyword.Change.UP.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$model$clip$ranking$RankingKeyword$Change[RankingKeyword.Change.DOWN.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType$ = new int[SearchBeforeItem.ViewType.values().length];
        $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType$[SearchBeforeItem.ViewType.HISTORY_HEADER.ordinal()] = 1;
        $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType$[SearchBeforeItem.ViewType.HISTORY_CHILD.ordinal()] = 2;
        $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType$[SearchBeforeItem.ViewType.RANKING_HEADER.ordinal()] = 3;
        $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType$[SearchBeforeItem.ViewType.RANKING_CHILD.ordinal()] = 4;
        $SwitchMap$com$linecorp$linetv$search$before$SearchBeforeItem$ViewType$[SearchBeforeItem.ViewType.LADM.ordinal()] = 5;
    }
}
