// Stand-in for Minecraft's Tutorial: the current tutorial step.
package net.minecraft.client.tutorial;

public class Tutorial {
	private TutorialSteps step = TutorialSteps.NONE;

	public void m_120588_(TutorialSteps step) {
		this.step = step;
	}
}
