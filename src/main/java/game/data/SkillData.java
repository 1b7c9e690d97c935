/*
 * A ResourceData that keeps the inherited record layout without additions.
 */
package game.data;

public class SkillData extends ResourceData {

	public SkillData(GameDataLoader owner) {
	}
}
