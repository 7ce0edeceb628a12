package work.constraints;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds ids of work needing one constraint and tells a single listener whether that constraint
 * currently holds.
 */
public abstract class ConstraintController<T> implements androidx.work.impl.constraints.ConstraintListener<T> {
    private ConstraintTracker<T> tracker;
    private ConstraintListener listener;
    private T value;
    private final List<String> matchingWorkIds = new ArrayList<>();

    /**
     * Constructs a {@link ConstraintController} using the provided {@link ConstraintTracker}.
     *
     * @param tracker An {@link ConstraintTracker} which can detect when constraints are met or
     *                not.
     */
    ConstraintController(ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    public interface ConstraintListener {
        void onConstraintsMet(@NonNull List<String> workSpecs);

        void onConstraintsNotMet(@NonNull List<String> workSpecs);
    }

    /**
     * Tells the given listener whether the tracked work is constrained by the current value.
     */
    private void notifyListener(@Nullable ConstraintListener listener, @Nullable T currentValue) {
        // Nothing is reported while no work matches or no listener is set.
        if (matchingWorkIds.isEmpty() || listener == null) {
            return;
        }

        // A constrained value means the constraint is unsatisfied, hence the not-met call.
        if (currentValue == null || isConstrained(currentValue)) {
            // A missing value counts as not met.
            listener.onConstraintsNotMet(matchingWorkIds);
        } else {
            listener.onConstraintsMet(matchingWorkIds);
        }
    }

    /**
     * Called when there is new data from {@link ConstraintTracker}
     *
     * @param newValue is from an listener callback in {@link ConstraintTracker}
     */
    @Override
    public void onConstraintChanged(@Nullable T newValue) {
        value = newValue;
        notifyListener(listener, value);
    }

    /**
     * @param workSpec a given {@link WorkSpec} that isn't {@code null}
     * @return {@code true} if a {@link ConstraintController} cares about it
     */
    abstract boolean matchesWork(@NonNull WorkSpec workSpec);

    /**
     * @param value Is the new value for the Constraint which is tracking whether the
     *              constraint is met or not.
     * @return true if the constraint is not met for this value, otherwise false.
     */
    abstract boolean isConstrained(@NonNull T value);

    /**
     * @param workSpecId is the individual {@link WorkSpec} uuid
     * @return {@code true} if this given {@link WorkSpec}
     * is being tracked and if is {@link #isConstrained(T)}
     */
    public boolean isWorkSpecConstrained(@NonNull String workSpecId) {
        // True only for a matched id while a value exists and isConstrained reports it unsatisfied.
        return value != null && isConstrained(value) && matchingWorkIds.contains(workSpecId);
    }

    /**
     * @param workSpecs a list of new/updated {@link WorkSpec}
     *                  to check if it is tracked by this controller.
     */
    public void replaceWorkSpecs(@NonNull Iterable<WorkSpec> workSpecs) {
        // The match list is rebuilt from scratch; duplicate ids in the input stay duplicated.
        matchingWorkIds.clear();
        for (WorkSpec workSpec : workSpecs) {
            if (matchesWork(workSpec)) {
                matchingWorkIds.add(workSpec.id);
            }
        }
        // An empty match list takes the same tracker call as reset.
        if (matchingWorkIds.isEmpty()) {
            tracker.removeListener(this);
        } else {
            tracker.addListener(this);
        }
        // Reports at once rather than waiting for the next tracker update.
        notifyListener(listener, value);
    }

    /**
     * Clears state from the controller such as which workSpecs are being tracked and unsubscribes
     * from any trackers it is listening to.
     */
    public void reset() {
        // Skips the tracker call when already empty; the listener is not notified here.
        if (!matchingWorkIds.isEmpty()) {
            matchingWorkIds.clear();
            tracker.removeListener(this);
        }
    }

    /**
     * Sets a listener for the {@link ConstraintController} which calls the listener after the
     * constraint state has changed.
     *
     * @param newListener That can receive events from the constraint controller.
     */
    public void setListener(@Nullable ConstraintListener newListener) {
        // Re-setting the same listener sends nothing; a new one gets the current state at once.
        if (listener != newListener) {
            listener = newListener;
            notifyListener(listener, value);
        }
    }
}
