/*
 * Pairs a weapon type code with a mutable shot count.
 */
package steps.robotron.reloaded

class WeaponBuffer( var weaponTyp: Int,
                    var shots: Int)
{

}
