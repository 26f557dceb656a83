/*
 * Tracks each pointer from down to up by id, keeping its latest x and y, so that a move can report
 * where that pointer was before it.
 */
package com.dalrovel.Touch;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 记录按下的触点及其最后位置.
 */
public class JTouchManager
{
	private Map<Integer, float[]> m_kPointers = new HashMap<Integer, float[]>();

	public void OnDown(int _nID, float _fX, float _fY)
	{
		m_kPointers.put(_nID, new float[] { _fX, _fY });
	}

	public void OnUp(int _nID, float _fX, float _fY)
	{
		m_kPointers.remove(_nID);
	}

	/**
	 * @return 触点上次的位置, 触点未按下时为 null
	 */
	public float[] OnMove(int _nID, float _fX, float _fY)
	{
		if(!m_kPointers.containsKey(_nID))
		{
			return null;
		}
		// Map.put returns the array it replaces, which is the previous position; a move for an id
		// that was never put down returns null above and is not tracked.
		return m_kPointers.put(_nID, new float[] { _fX, _fY });
	}
}
