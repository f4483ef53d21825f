/*
 * Holds a folder tree: the root keeps a list of Levels, and each Levels keeps its own list of
 * child Levels, so the structure can nest to any depth. Every field is a String, including sort
 * order, inactive flag and dates, and nothing here parses them. Only a node's child list can be
 * replaced through a setter.
 */
package com.talredex.Mirivex.HtmlReferences.Model;

import java.io.Serializable;
import java.util.List;

public class HTMLData implements Serializable {
	List<Levels> Level;

	public List<Levels> getLevel() {
		return Level;
	}

	/**
	 * Nodes are Serializable too, so serializing the root carries the whole nested tree with it.
	 */
	public static class Levels implements Serializable {
		String Title;
		String ParentFolderId;
		String FolderId;
		String Description;
		String Inactive;
		String SortOrder;
		String InstanceId;
		String ModuleId;
		String SubmoduleId;
		String CreatedOn;
		String ModifiedOn;
		String CampusId;
		String iServGuid;
		List<Levels> Level;

		public String getTitle() {
			return Title;
		}

		public String getParentFolderId() {
			return ParentFolderId;
		}

		public String getFolderId() {
			return FolderId;
		}

		public String getDescription() {
			return Description;
		}

		public String getInactive() {
			return Inactive;
		}

		public String getSortOrder() {
			return SortOrder;
		}

		public String getInstanceId() {
			return InstanceId;
		}

		public String getModuleId() {
			return ModuleId;
		}

		public String getSubmoduleId() {
			return SubmoduleId;
		}

		public String getCreatedOn() {
			return CreatedOn;
		}

		public String getModifiedOn() {
			return ModifiedOn;
		}

		public String getCampusId() {
			return CampusId;
		}

		public String getiServGuid() {
			return iServGuid;
		}

		public List<Levels> getLevel() {
			return Level;
		}

		/**
		 * This is the only mutator, so a node's children can be swapped or pruned after it is
		 * built while its other fields stay as they were.
		 */
		public void setLevel(List<Levels> level) {
			this.Level = level;
		}
	}
}
