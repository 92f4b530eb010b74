/*
 * Mutable record tied to its CategoryOwner, whose four text fields start as empty strings and
 * whose list starts empty; the byte constructor argument is unused.
 */
package com.mivorio.dev260045.app459996;

import java.util.ArrayList;
import java.util.List;

final class CategoryEntry
{
	private CategoryEntry(final CategoryOwner owner)
	{
		super();
		this.owner = owner;
		title = "";
		subtitle = "";
		link = "";
		source = "";
		items = new ArrayList();
	}

	CategoryEntry(final CategoryOwner owner, final byte ignored)
	{
		this(owner);
	}

	final CategoryOwner owner;
	String title;
	String subtitle;
	String link;
	String source;
	List items;
}
