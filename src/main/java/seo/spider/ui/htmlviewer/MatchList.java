/*
 * Holds (start, end) character ranges in insertion order, with a cursor that steps through them;
 * the cursor starts before the first range, and reset() puts it back there.
 */
package seo.spider.ui.htmlviewer;

import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import javafx.util.Pair;

class MatchList {
	private int index = -1;
	private final List<Pair<Integer, Integer>> matches = new LinkedList<>();

	public boolean hasMatches() {
		return !matches.isEmpty();
	}

	public boolean hasNext() {
		return hasMatches() && index < matches.size() - 1;
	}

	public Pair<Integer, Integer> next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		index++;
		return matches.get(index);
	}

	public boolean hasPrevious() {
		// Requires an index of at least 1, so previous() never moves the cursor back before the
		// first range.
		return hasMatches() && index >= 1;
	}

	public Pair<Integer, Integer> previous() {
		if (!hasPrevious()) {
			throw new NoSuchElementException();
		}
		index--;
		return matches.get(index);
	}

	public void add(Pair<Integer, Integer> match) {
		matches.add(match);
	}

	public int size() {
		return matches.size();
	}

	/**
	 * One-based for display: 0 before any step, 1 after the first next().
	 */
	public int currentIndex() {
		return index + 1;
	}

	public void reset() {
		index = -1;
	}
}
