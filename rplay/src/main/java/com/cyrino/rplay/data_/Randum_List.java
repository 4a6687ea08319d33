package com.cyrino.rplay.data_;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The same id/title pairs in random order, the pair at position kept at position. The given lists
 * are left as they are.
 */
public class Randum_List
{
	private ArrayList<String> ListId = new ArrayList<String>();
	private ArrayList<String> ListTitle = new ArrayList<String>();

	public Randum_List(ArrayList<String> ids, ArrayList<String> titles, int position)
	{
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < ids.size(); i++)
		{
			if (i != position)
			{
				order.add(i);
			}
		}
		Collections.shuffle(order);
		if (position >= 0 && position < ids.size())
		{
			order.add(position, position);
		}
		for (int i : order)
		{
			ListId.add(ids.get(i));
			ListTitle.add(titles.get(i));
		}
	}

	public ArrayList<String> getListId()
	{
		return ListId;
	}

	public ArrayList<String> getListTitle()
	{
		return ListTitle;
	}
}
