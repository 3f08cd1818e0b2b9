package com.sellarix.pds.pagit.model.jira;

/**
 * Model for jira sprint.
 */
public class JiraSprint {

	/**
	 * Jackson fills these fields through the no-argument constructor; JiraIssue builds sprints
	 * from the Jira sprint JSON this way.
	 */
	private Integer id;
	private String name;
	private String state;
	private Integer boardId;

	public JiraSprint() {
	}
	
	public JiraSprint(Integer id, String name, String state, Integer boardId) {
		this.id = id;
		this.name = name;
		this.state = state;
		this.boardId = boardId;
	}

	/**
	 * Returns the id of this sprint
	 * @return Id of this sprint
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Returns the name of this sprint
	 * @return Name of this sprint
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the state of this sprint
	 * @return State of this sprint
	 */
	public String getState() {
		return state;
	}

	/**
	 * Returns the id of the board, to which this sprint is assigned.
	 * @return Board id of this sprint
	 */
	public Integer getBoardId() {
		return boardId;
	}

}
