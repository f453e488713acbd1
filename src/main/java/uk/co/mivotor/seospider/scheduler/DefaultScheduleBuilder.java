/*
 * Concrete schedule builder: build hands the builder itself to ScheduledTask, and self returns
 * this for chaining.
 */
package uk.co.mivotor.seospider.scheduler;

public class DefaultScheduleBuilder extends ScheduleBuilder<DefaultScheduleBuilder> {
	
	@Override
	public ScheduledTask build() {
		return new ScheduledTask(this);
	}

	@Override
	protected DefaultScheduleBuilder self() {
		return instance();
	}
	
	protected DefaultScheduleBuilder instance(){
		return this;
	}
}
