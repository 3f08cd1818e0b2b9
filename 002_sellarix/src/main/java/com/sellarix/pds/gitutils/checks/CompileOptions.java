package com.sellarix.pds.gitutils.checks;

/**
 * 
 * Options how to compile
 *
 */
public class CompileOptions {
	/**
	 * which {@link CompileType} should the job run
	 */
	public CompileType type;
	/**
	 * the input filename for the compiler
	 */
	public String compilerInputFileName;
	/**
	 * if {@link CompileType#DIFF} this is the first commit
	 */
	public String commit1 = null;
	/**
	 * if {@link CompileType#DIFF} this is the second commit
	 */
	public String commit2 = null;
}
