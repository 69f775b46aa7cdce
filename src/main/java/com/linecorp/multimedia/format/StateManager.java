/*
 * Holds an integer state plus rules keyed by state. allowedFrom lists the states a target may be
 * entered from, allowedTo lists the queued requests that a state discards when entered, and
 * cancelAll discards every queued request. setState applies a request at once when it is allowed
 * and otherwise queues it. Each applied state notifies the listener, prunes the queue, then
 * applies the first queued state that has become enterable, which can chain through several queued
 * states. The class has no locking of its own; StateHandler calls it from one looper thread under
 * the manager's monitor.
 */
package com.linecorp.multimedia.format;

import android.util.Log;

import com.linecorp.errorlog.DebugConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * <p>
 *     각각의 상태(State)에서 진입 및 전이가 가능한 상태의 리스트를 정의하고,
 *     이 리스트에 맞게 예상된 상태변화를 적용
 * </p>
 * <p>
 *     이 정의된 상태변이 규칙에 따라 예상된 상태와 현재 상태에 따라 실제 적용될 상태로의 전이가 달라짐.
 *     즉, 예상된 상태로의 전이가 바로 적용되지 않고(블록됨), 규칙에 따라 다른 상태로의 진입(변경) 또는
 *     전이 요청이 보류될 수 있음.
 * </p>
 */
public class StateManager {

    private int state;
    /**
     * Requests that could not be entered when made, kept in arrival order; duplicates are kept.
     */
    private Queue<Integer> pendingStates = new LinkedList<>();

    /**
     * A state with no rule, or a rule without allowedFrom, may be entered from any state.
     */
    private HashMap<Integer, StateRule> rules = new HashMap<>();
    private StateChangeListener listener;

    public StateManager(int initialState) {
        this.state = initialState;
    }

    /**
     * Example: after setAllowedFrom(2, 1) with current state 0, setState(2) is queued. A later
     * setState(1) applies 1, and consumePending then applies the queued 2.
     */
    public void setState(int state) {
        if (!canEnter(state)) {
            pendingStates.add(state);
            if (DebugConfig.enabled) Log.v("StateManager", hashCode() + "[setState pending] " + state);
            return;
        }

        applyState(state);
    }

    public int getState() {
        return state;
    }

    public void setListener(StateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces rather than extends any earlier list for this state and keeps the rule's other
     * fields. The mask is used as an exact map key, not matched bitwise.
     */
    public void setAllowedFrom(int mask, int... states) {
        StateRule rule = rules.get(mask);
        if (rule == null) {
            rule = new StateRule();
            rules.put(mask, rule);
        }

        rule.allowedFrom = states;
    }

    public void setAllowedTo(int mask, int... states) {
        StateRule rule = rules.get(mask);
        if (rule == null) {
            rule = new StateRule();
            rules.put(mask, rule);
        }

        rule.allowedTo = states;
    }

    public void setCancelAll(int mask, boolean cancel) {
        StateRule rule = rules.get(mask);
        if (rule == null) {
            rule = new StateRule();
            rules.put(mask, rule);
        }

        rule.cancelAll = cancel;
    }

    /**
     * consumePending may call back into this method, so one setState can pass through several
     * states, each reported to the listener in turn.
     */
    private void applyState(int state) {
        if (DebugConfig.enabled) {
            Log.v("StateManager",
                    hashCode() + "[[setState]] " + state + " pending state list : " + pendingStates);
        }
        // The listener is called even when the new state equals the previous one; re-entering the
        // current state is not filtered out.
        int prevMask = this.state;
        this.state = state;

        if (listener != null) {
            listener.onStateChanged(prevMask, this.state);
        }

        // 새로운 상태로 전이되었을 때 pending 상태가 불필요해졌을 경우, 해당 상태를 취소함
        cancelPending();

        // 새로운 상태로 전이되었기 때문에 pending 상태가 가능해 졌을 경우,
        // 해당 상태를 pending state 에서 꺼내어 새로운 상태로 전이함
        consumePending();

        if (DebugConfig.enabled) {
            Log.v("StateManager",
                    hashCode() + "[[setState after]] curr :" + state + " pending state list : " + pendingStates);
        }
    }

    /**
     * Entry is allowed when the target has no allowedFrom list or the current state appears in it.
     * An empty list blocks entry from every state.
     */
    private boolean canEnter(int newState) {
        int[] allowedStates = getAllowedFrom(newState);
        if (allowedStates != null) {
            boolean result = false;
            for (int idx = 0; idx < allowedStates.length; idx++) {
                if (state == allowedStates[idx]) {
                    result = true;
                    break;
                }
            }
            return result;
        }
        return true;
    }

    /**
     * Runs before consumePending so that discarded requests are never applied. When the new state
     * has cancelAll set, the whole queue is cleared and allowedTo is not consulted; otherwise
     * every queued request matching an entry in the new state's allowedTo list is removed,
     * duplicates included.
     */
    private void cancelPending() {
        // 현재 상태가 하나이상의 pending 상태를 cancelAll 하는 상태일 경우 모두 취소함
        if (isCancelAll(state)) {
            Log.v("StateManager", hashCode() + "[cancel state all] curr state : "
                    + state);
            pendingStates.clear();
            return;
        }

        // 현재 상태의 allowedTo 목록에 포함된 pending 상태는 pending state 에서 제거
        int[] allowedStates = getAllowedTo(state);
        if (allowedStates != null) {
            Iterator<Integer> iterator = pendingStates.iterator();
            while (iterator.hasNext()) {
                int pendingState = iterator.next();
                boolean removePending = false;
                for (int idx = 0; idx < allowedStates.length; idx++) {
                    if (pendingState == allowedStates[idx]) {
                        removePending = true;
                        break;
                    }
                }
                if (removePending) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Scans in arrival order and applies only the first enterable request, then returns. The
     * nested applyState has already pruned and consumed the queue, and continuing with this
     * iterator after the queue changed would throw ConcurrentModificationException.
     */
    private void consumePending() {
        Iterator<Integer> iterator = pendingStates.iterator();
        while (iterator.hasNext()) {
            int pendingState = iterator.next();
            if (canEnter(pendingState)) {
                iterator.remove();
                Log.v("StateManager",
                        hashCode() + "[[consume state]] " + pendingState + " pending state list : " + pendingStates);
                // Example: queue [3, 2], allowedFrom(2) = {1}, allowedFrom(3) = {2}. Entering 1
                // skips 3 and applies 2, and that nested call then applies 3.
                applyState(pendingState);
                Log.v("StateManager",
                        hashCode() + "[[consume after state]] " + pendingState + " pending state list : " + pendingStates);
                return;
            }
        }
    }

    private int[] getAllowedFrom(int targetState) {
        StateRule rule = rules.get(targetState);
        if (rule != null) {
            return rule.allowedFrom;
        }

        return null;
    }

    private int[] getAllowedTo(int targetState) {
        StateRule rule = rules.get(targetState);
        if (rule != null) {
            return rule.allowedTo;
        }

        return null;
    }

    private boolean isCancelAll(int targetState) {
        StateRule rule = rules.get(targetState);
        if (rule != null) {
            return rule.cancelAll;
        }

        return false;
    }


    /**
     * Called after the state field changes, before the queue is pruned or consumed, and possibly
     * several times within one setState.
     */
    public static interface StateChangeListener {
        void onStateChanged(int previousState, int currentState);
    }


    /**
     * Unset fields impose nothing: a null allowedFrom allows entry from any state, a null
     * allowedTo removes nothing, and cancelAll defaults to false.
     */
    private static class StateRule {
        int[] allowedFrom;
        int[] allowedTo;
        boolean cancelAll;
    }

}
