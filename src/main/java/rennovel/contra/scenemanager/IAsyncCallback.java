/*
 * Pairs a unit of work with a completion hook.
 */
package rennovel.contra.scenemanager;

public interface IAsyncCallback {
	public void workToDo();

	public void onComplete();
}
