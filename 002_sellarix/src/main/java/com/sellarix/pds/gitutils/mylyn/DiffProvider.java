package com.sellarix.pds.gitutils.mylyn;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content of the diff table: the entries of its input list.
 */
public class DiffProvider extends ArrayContentProvider {
}
