/*
 * Describes a link from an input or output of one FMM to that of another. It refers to both FMMs
 * only by id and IO number, not as objects.
 */
package rcms.utilities.hwcfg.eq;

public class FMMFMMLink implements Comparable<FMMFMMLink> {

	private long _sourceFMMId;
	private int  _sourceFMMIO;
	private long _targetFMMId;
	private int  _targetFMMIO;

	public FMMFMMLink(long sourceFMMId, int sourceFMMIO, long targetFMMId, int targetFMMIO) { 
		_sourceFMMId = sourceFMMId;
		_sourceFMMIO = sourceFMMIO;
		_targetFMMId = targetFMMId;
		_targetFMMIO = targetFMMIO;
	}

	public long getSourceFMMId() {
		return _sourceFMMId;
	}

	public int getSourceFMMIO() {
		return _sourceFMMIO;
	}

	public long getTargetFMMId() {
		return _targetFMMId;
	}

	public int getTargetFMMIO() {
		return _targetFMMIO;
	}

	public String toString() {
		return "FMMFMMLink: sourceId/IO=" + _sourceFMMId + "/" + _sourceFMMIO
				+ ", targetId/IO=" + _targetFMMId + "/" + _targetFMMIO;
	}

	/**
	 * Orders by source FMM id and then source IO; the target is ignored. For example, links
	 * 5/2→7/0 and 5/2→8/1 compare as 0, so a sorted set keeps only one of them.
	 */
	public int compareTo(FMMFMMLink obj) {
		int compareTo = new Long(_sourceFMMId).compareTo(obj.getSourceFMMId());
		if (compareTo != 0)
			return compareTo;
		return new Integer(_sourceFMMIO).compareTo(obj.getSourceFMMIO());
	}

}
