/*
 * Lists four comment styles that template helpers can choose between.
 */
package com.sellarix.pds.templates.helper;

public enum CommentStyle {
    SINGLE_LINE_COMMENT,
    MULTI_LINE_COMMENT,
    MULTI_LINE_COMMENT_SINGLE,
    ABL_DUCK
}
